<?xml version="1.0" encoding="UTF-8"?>
<!-- RefillResponse: the segments of SCRIPT XML back as internal XML, in whatever namespace they come -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <Internal><xsl:apply-templates select="*[local-name()='Message']/*[local-name()='Body']/*[local-name()='RefillResponse']/*"/></Internal>
  </xsl:template>
  <xsl:template match="*">
    <xsl:element name="{local-name()}"><xsl:apply-templates/></xsl:element>
  </xsl:template>
</xsl:stylesheet>
