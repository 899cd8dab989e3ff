<?xml version="1.0" encoding="UTF-8"?>
<!-- CancelRxResponse: the segments of SCRIPT XML back as internal XML -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <Internal><xsl:copy-of select="Message/Body/CancelRxResponse/*"/></Internal>
  </xsl:template>
</xsl:stylesheet>
