/*
 * Turns internal XML, whose element names are a segment ID or a dotted segment.field or
 * segment.field.component position, into delimited script text headed by a UNA segment. parseXML
 * writes the header and then runs SAX with this handler, whose callbacks append separators and
 * values to one buffer that getResult returns. startElement pads separators for the gap between
 * the previous and the new position, and endElement writes the text and ends segments. getType
 * stores each new position as a side effect, so it runs before any gap is computed, and a second
 * parseXML call appends to the same buffer.
 */
package com.altevio.cosmos.component.NCPDP.script81;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class InternalXML2ScriptParser extends DefaultHandler
{

	// 0-Segment
	// 1-Field
	// 2-Component
	// 3-Repeat
	// 4-Loop
	private static final String ROOT = "Internal";
	private static final char RECSEP = 30;
	private static final char FLDSEP = 29;
	private static final char COMPSEP = 28;
	private static final char REPEATSEP = 31;
	private static final char DECNOTE = '.';

	private static final byte TYPE_SEG = 0;
	private static final byte TYPE_FLD = 1;
	private static final byte TYPE_COMP = 2;
	private static final byte TYPE_REPEAT = 3;
	private static final byte TYPE_LOOP = 4;

	/**
	 * Positions of the last written field and component and of the one being opened; their
	 * difference is the number of separators to insert.
	 */
	private int oldfldpos = 0;
	private int newfldpos = 0;
	private int oldcomppos = 1;
	private int newcomppos = 1;
	private boolean isinrepeat = false;
	private String oldid = "";
	private int fldctinrepeat = -1;
	private boolean fldhascomp = false;

	private static HashMap datemap = new HashMap();

	private StringBuffer temp = new StringBuffer();

	static {
		datemap.put("", "0");
		datemap.put("", "0");
		datemap.put("", "1");
		datemap.put("", "1");
		datemap.put("", "1");
		datemap.put("", "2");
		datemap.put("", "2");
	}

	private StringBuffer outputbuf = new StringBuffer();
	private StringBuffer charvalue = new StringBuffer();

	public void parseXML(String input) throws IOException, SAXException, ParserConfigurationException
	{

		// Matches the positions Script2InternalXMLParser.isScript reads: UNA, the component
		// separator at index 3, the field separator at 4, decimal mark, space, the repeat
		// separator at 7, and the record separator at 8.
		outputbuf.append("UNA" + COMPSEP + FLDSEP + DECNOTE + " " + REPEATSEP + RECSEP);

		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setValidating(false);
		// Do not resolve external entities from the input
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = spf.newSAXParser();
		parser.parse(new InputSource(new StringReader(input)), this);

	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		charvalue.append(ch, start, length);
	}

	public void startElement(String uri, String localname, String name, Attributes attributes) throws SAXException
	{

		if(name.equals(ROOT) || getType(name) == TYPE_LOOP)
			return;

		charvalue.delete(0, charvalue.length());

		if(getType(name) == TYPE_SEG)
		{
			oldid = "";
			newfldpos = 0;
			oldfldpos = 0;
			outputbuf.append(getSegID(name));
		}
		else if(getType(name) == TYPE_FLD)
		{
			// Only the first field inside a repeat element decides: if it has the same name as the
			// first field of the previous repetition in this segment, a repeat separator goes
			// before it.
			if(isinrepeat && fldctinrepeat == 0)
			{
				if(name.equals(oldid))
				{
					outputbuf.append(REPEATSEP);
				}
				oldid = name;
			}

			fldctinrepeat++;
			fldhascomp = false;
			newcomppos = 1;
			oldcomppos = 1;
			// Trailing component separators of the previous field are dropped, then the gap is
			// filled, e.g. moving from field 1 to field 3 appends two field separators.
			removeTailChars(outputbuf, COMPSEP);
			addTailChars(outputbuf, FLDSEP, newfldpos - oldfldpos);
			oldfldpos = newfldpos;
		}
		else if(getType(name) == TYPE_COMP)
		{
			// oldcomppos restarts at 1 for each field, so component 1 adds nothing and a following
			// component 3 adds two separators.
			addTailChars(outputbuf, COMPSEP, newcomppos - oldcomppos);
			oldcomppos = newcomppos;
			fldhascomp = true;
		}
		else if(getType(name) == TYPE_REPEAT)
		{

		}

		if(getType(name) == TYPE_REPEAT)
		{
			isinrepeat = true;
			fldctinrepeat = 0;
		}

	}

	public void endElement(String uri, String localname, String name) throws SAXException
	{
		if(name.equals(ROOT))
			return;

		if(getType(name) == TYPE_SEG)
		{
			removeTailChars(outputbuf, COMPSEP);
			removeTailChars(outputbuf, FLDSEP);
			outputbuf.append(RECSEP);
		}
		else
		{
			// a field that holds components has its text in them
			if(getType(name) != TYPE_REPEAT && getType(name) != TYPE_LOOP && !(getType(name) == TYPE_FLD && fldhascomp))
				outputbuf.append(typeConvert(name, charvalue.toString()));
		}

		if(getType(name) == TYPE_REPEAT)
		{
			isinrepeat = false;
			fldctinrepeat = -1;
		}

	}

	/**
	 * Loop and repeat names are matched first; otherwise a name whose last dotted part is not a
	 * number is a segment, two parts make a field and more make a component, e.g. SEG.2 sets
	 * newfldpos to 2 and SEG.2.3 sets newcomppos to 3.
	 */
	private int getType(String val)
	{
		if(val.equals(""))
			return TYPE_LOOP;

		if(val.equals(""))
			return TYPE_REPEAT;

		String[] parts = val.split("\\.");
		try
		{
			Integer.parseInt(parts[parts.length - 1]);
		}
		catch(NumberFormatException nfe)
		{
			return TYPE_SEG;
		}

		if(parts.length == 2)
		{
			newfldpos = Integer.parseInt(parts[1]);
			return TYPE_FLD;
		}
		else
		{
			newcomppos = Integer.parseInt(parts[2]);
			return TYPE_COMP;
		}

	}

	private String getSegID(String val)
	{
		String[] parts = val.split("\\.");
		return parts[0];
	}

	private void addTailChars(StringBuffer buf, char ch, int num)
	{
		for(int i = 0; i < num; i++)
		{
			buf.append(ch);
		}
	}

	/**
	 * Stops at the first other character; the buffer starts with the header, which ends with the
	 * record separator and is never removed, so it cannot run empty.
	 */
	private void removeTailChars(StringBuffer buf, char ch)
	{
		while(buf.charAt(buf.length() - 1) == ch)
		{
			buf.deleteCharAt(buf.length() - 1);
		}
	}

	public String getResult()
	{

		return outputbuf.toString();
	}

	/**
	 * Element names found in datemap pick a conversion by code: 0 a mail address, 1 a date, 2 a
	 * date and time; any other value passes through unchanged.
	 */
	private String typeConvert(String key, String val)
	{
		Object rt = datemap.get(key);
		if(rt == null)
		{
			return val;
		}
		else if(Integer.parseInt(rt.toString()) == 0)
		{
			return convertMailData(val);
		}
		else if(Integer.parseInt(rt.toString()) == 1)
		{
			return convertDate(val);
		}
		else
		{
			return convertUtcDate(val);
		}
	}

	/**
	 * Drops the mailto: prefix and keeps the text before the first dot, so mailto:ab.cd yields ab.
	 */
	private String convertMailData(String val)
	{
		if(!val.startsWith("mailto:"))
			return val;

		val = val.substring(7, val.length());
		String[] parts = val.split("\\.");
		return parts[0];
	}

	/**
	 * Takes characters of a YYYY-MM-DDThh:mm:ss.f value by fixed index: under 10 characters it is
	 * returned as is, under 19 gives YYYYMMDD, under 22 adds hhmmss, and otherwise adds a comma
	 * and the character at index 20.
	 */
	private String convertUtcDate(String val)
	{
		if(val.length() < 10)
			return val;

		temp.delete(0, temp.length());
		temp.append("" + val.charAt(0) + val.charAt(1) + val.charAt(2) + val.charAt(3));
		temp.append("" + val.charAt(5) + val.charAt(6));
		temp.append("" + val.charAt(8) + val.charAt(9));

		if(val.length() < 19)
			return temp.toString();

		temp.append("" + val.charAt(11) + val.charAt(12));
		temp.append("" + val.charAt(14) + val.charAt(15));
		temp.append("" + val.charAt(17) + val.charAt(18));

		if(val.length() < 22)
			return temp.toString();

		temp.append("," + val.charAt(20));

		return temp.toString();
	}

	private String convertDate(String val)
	{
		if(val.length() != 10)
			return val;

		temp.delete(0, temp.length());
		temp.append("" + val.charAt(0) + val.charAt(1) + val.charAt(2) + val.charAt(3));
		temp.append("" + val.charAt(5) + val.charAt(6));
		temp.append("" + val.charAt(8) + val.charAt(9));

		return temp.toString();
	}

}
