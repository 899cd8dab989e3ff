<?xml version="1.0" encoding="UTF-8"?>
<!-- Error: the internal XML segments wrapped as SCRIPT XML -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/Internal">
    <Message><Body><Error><xsl:copy-of select="*"/></Error></Body></Message>
  </xsl:template>
</xsl:stylesheet>
