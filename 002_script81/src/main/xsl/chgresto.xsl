<?xml version="1.0" encoding="UTF-8"?>
<!-- RxChangeResponse: the internal XML segments wrapped as SCRIPT XML -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/Internal">
    <Message><Body><RxChangeResponse><xsl:copy-of select="*"/></RxChangeResponse></Body></Message>
  </xsl:template>
</xsl:stylesheet>
