/*
 * Reads a delimited script message and rebuilds it as internal XML under an Internal root, one
 * element per segment holding SEG.n field and SEG.n.m component elements. transform first checks
 * the UNA header to learn the separators, then walks the segments with one shared cursor, curpos,
 * that the element readers either advance or only peek from. Field text is XML-escaped and, for
 * keys listed in datemap, date-converted. The transaction type is captured on the way from the UIH
 * segment, so getTransType means something only after transform.
 */
package com.altevio.cosmos.component.NCPDP.script81;

import java.util.HashMap;

public class Script2InternalXMLParser
{
	private String message;
	private int msglength;
	private int curpos;
	private StringBuffer composite = new StringBuffer();
	private char[] segsep;
	private char compsep;
	private char fldsep;
	private char repeatsep;
	boolean iscomp;
	String transtype = "";

	private static HashMap segIDmap = new HashMap();
	private static HashMap datemap = new HashMap();
	private StringBuffer buf = new StringBuffer();
	private StringBuffer temp = new StringBuffer();
	private static HashMap specchars = new HashMap();

	static
	{
		segIDmap.put("", "0");
		segIDmap.put("", "0");

		datemap.put("", "1");
		datemap.put("", "1");
		datemap.put("", "1");
		datemap.put("", "2");
		datemap.put("", "2");

		specchars.put(">", "&gt;");
		specchars.put("<", "&lt;");
		specchars.put("\"", "&quot;");
		specchars.put("'", "&apos;");
		specchars.put("&", "&amp;");
	}

	public Script2InternalXMLParser(String msg)
	{
		message = msg;
		curpos = 0;
		msglength = msg.length();
	}

	public String transform() throws NCPDPScriptException
	{
		boolean isloop = false;
		isScript();
		StringBuffer msg = new StringBuffer();
		nextSegment();
		msg.append("<Internal>");
		// getSegID only peeks, so the loop ends at the end of the text or at a segment whose ID is
		// blank.
		while(getSegID().length() > 0)
		{
			String ID = getNextElement();
			String realid = ID;
			// Segments listed in segIDmap get their first field, up to any component separator,
			// added to the element name, e.g. a listed ABC whose first field is X:Y becomes ABC.X.
			String pos = (String)segIDmap.get(ID);
			if(pos != null)
			{
				ID = ID + ".";
				ID = ID + get1stElement();
			}

			// isloop is set at the first segment matching the listed ID, stays set while segments
			// match either listed ID, and is cleared at the first other segment, with wrapper text
			// appended at each of these points.
			if(transtype.equalsIgnoreCase("RXHRES") && realid.equals(""))
			{
				if(!isloop)
				{
					isloop = true;
					msg.append("");
				}
				else
				{
					msg.append("");
					msg.append("");
				}
			}
			if(isloop)
			{
				if(realid.equals("") || realid.equals(""))
				{
					// still inside the loop
				}
				else
				{
					isloop = false;
					msg.append("");
				}
			}
			msg.append("<" + ID + ">");
			populateField(realid, msg);
			msg.append("</" + ID + ">");
			nextSegment();
		}
		msg.append("</Internal>");
		return msg.toString();
	}

	public String getTransType()
	{
		return transtype;
	}

	private void populateField(String id, StringBuffer msg)
	{
		String fldval = getNextElement();
		// count is the field position and advances for every field, empty ones included, so with +
		// as field separator ABC+x++y yields ABC.1 = x and ABC.3 = y.
		int count = 1;
		// getNextElement stops in front of the segment terminator, so the last field is still in
		// fldval when the loop ends and is handled after it.
		while(!isEOS())
		{

			if(fldval.length() == 0)
			{
				fldval = getNextElement();
				count++;
				continue;
			}

			if(isRepeat(fldval))
			{
				// The value is split as a regular expression, so an asterisk separator is escaped.
				String splitchar = "";
				if(repeatsep == '*')
				{
					splitchar = "\\" + repeatsep;
				}
				else
				{
					splitchar = "" + repeatsep;
				}
				String[] parts = fldval.split(splitchar);
				populateComp(parts[0], id, count, msg, false);
				for (int i = 1; i < parts.length; i++)
				{
					populateComp(parts[i], id, count, msg, true);
				}
				fldval = getNextElement();
				count++;
				continue;
			}

			if(isComp(fldval))
			{
				populateComp(fldval, id, count, msg, false);
				fldval = getNextElement();
				count++;
			}
			else
			{
				msg.append("<" + id + "." + count + ">");
				msg.append(typeConvert(id + "." + count, fldval));
				msg.append("</" + id + "." + count + ">");
				fldval = getNextElement();
				count++;
			}
		}

		if(fldval.length() > 0)
		{
			if(isRepeat(fldval))
			{
				String splitchar = "";
				if(repeatsep == '*')
				{
					splitchar = "\\" + repeatsep;
				}
				else
				{
					splitchar = "" + repeatsep;
				}
				String[] parts = fldval.split(splitchar);
				populateComp(parts[0], id, count, msg, false);
				for (int i = 1; i < parts.length; i++)
				{
					populateComp(parts[i], id, count, msg, true);
				}
				return;
			}

			if(isComp(fldval))
			{
				populateComp(fldval, id, count, msg, false);
			}
			else
			{
				msg.append("<" + id + "." + count + ">");
				msg.append(typeConvert(id + "." + count, fldval));
				msg.append("</" + id + "." + count + ">");
			}
		}
	}

	/**
	 * The first component is written under the field's own name and later non-empty ones as
	 * id.pos.count, so a:b::d in field 2 gives SEG.2 = a, SEG.2.2 = b and SEG.2.4 = d.
	 */
	private void populateComp(String val, String id, int pos, StringBuffer msg, boolean isrepeat)
	{
		setComposite(val);
		if(isrepeat)
		{
			msg.append("");
		}
		String cval;
		int count = 1;
		while(composite.length() > 0)
		{
			cval = getComponent();
			if(count == 1)
			{
				msg.append("<" + id + "." + pos + ">");
				msg.append(typeConvert(id + "." + pos, cval));
				msg.append("</" + id + "." + pos + ">");
			}
			else
			{
				if(cval.length() > 0)
				{
					msg.append("<" + id + "." + pos + "." + count + ">");
					msg.append(typeConvert(id + "." + pos + "." + count, cval));
					msg.append("</" + id + "." + pos + "." + count + ">");
				}
			}

			// A fourth component in any UIH field is kept as the transaction type.
			if(id.equals("UIH") && count == 4)
			{
				transtype = cval;
			}
			count++;
		}
		if(isrepeat)
		{
			msg.append("");
		}
	}

	private boolean isRepeat(String val)
	{
		return val.indexOf(repeatsep) > -1;
	}

	/**
	 * String.split drops trailing empty strings, so a:b counts as composite but a: does not.
	 */
	private boolean isComp(String val)
	{
		String[] parts = val.split("" + compsep);
		return parts.length > 1;
	}

	/**
	 * Skips leading whitespace, then copies up to 30 characters without moving curpos. With UNA:+.
	 * *'UIB the component separator is ':', the field separator '+', the repeat separator '*', and
	 * the segment terminator is every character from index 8 up to the 'U' of the next segment, so
	 * it may span several characters.
	 */
	private void isScript() throws NCPDPScriptException
	{
		char[] buf = new char[30];
		int i = 0;
		char ch = 0;
		while(curpos < msglength)
		{
			ch = message.charAt(curpos);
			if(!Character.isWhitespace(ch))
				break;
			curpos++;
		}
		int temppos = curpos;
		while(temppos < msglength)
		{
			ch = message.charAt(temppos);
			buf[i] = ch;
			i++;
			if(i == 30)
				break;
			temppos++;
		}

		if(buf[0] != 'U' || buf[1] != 'N' || buf[2] != 'A')
		{
			throw new NCPDPScriptException(NCPDPScriptException.NOT_EDIFACT_FILE);
		}
		else
		{
			compsep = buf[3];
			fldsep = buf[4];
			repeatsep = buf[7];
			StringBuffer sbuf = new StringBuffer();
			for (i = 0; i < 20; i++)
			{
				if(buf[8 + i] == 'U')
					break;
				else
					sbuf.append(buf[8 + i]);
			}
			if(sbuf.length() == 0)
				throw new NCPDPScriptException(NCPDPScriptException.EDIFACT_UNA_ERROR);
			else
				segsep = sbuf.toString().toCharArray();
		}
	}

	private void setComposite(String comp)
	{
		composite.delete(0, composite.length());
		composite.append(comp);
	}

	/**
	 * Returns the text up to the next component separator and removes it, with that separator,
	 * from composite; peekComponent reads the same text without removing it.
	 */
	private String getComponent()
	{
		if(composite.length() == 0)
			return "";
		buf.delete(0, buf.length());
		int i = 0;
		while(i < composite.length())
		{
			if(composite.charAt(i) != compsep)
			{
				buf.append(composite.charAt(i));
				i++;
			}
			else
			{
				break;
			}
		}
		if(composite.length() > i)
		{
			composite.delete(0, i + 1);
		}
		else
		{
			composite.delete(0, i);
		}
		return buf.toString();
	}

	private String peekComponent()
	{
		if(composite.length() == 0)
			return "";

		buf.delete(0, buf.length());

		int i = 0;
		while(i < composite.length())
		{
			if(composite.charAt(i) != compsep)
			{
				buf.append(composite.charAt(i));
				i++;
			}
			else
			{
				break;
			}
		}

		return buf.toString();
	}

	private String getSegID()
	{
		buf.delete(0, buf.length());
		int pos = curpos;
		while(pos < msglength)
		{
			if(message.charAt(pos) != fldsep)
			{
				if(message.charAt(pos) == segsep[0])
				{
					break;
				}
				else
				{
					buf.append(message.charAt(pos));
					pos++;
				}
			}
			else
			{
				break;
			}
		}
		return buf.toString().trim();
	}

	private String getSegment()
	{
		buf.delete(0, buf.length());
		int pos = curpos;
		char ch;
		while(pos < msglength)
		{
			ch = message.charAt(pos);
			if(isSegCharacter(segsep, ch))
			{
				if(ch == segsep[segsep.length - 1])
				{
					break;
				}
			}
			else
			{
				buf.append(ch);
				pos++;
			}
		}
		curpos = pos;
		return buf.toString();
	}

	/**
	 * Moves curpos past the next occurrence of the terminator's last character, the one every
	 * reader treats as the end of a segment.
	 */
	private void nextSegment()
	{
		int pos = curpos;
		while(pos < msglength)
		{
			char ch = message.charAt(pos);
			if(ch == segsep[segsep.length - 1])
			{
				pos++;
				break;
			}
			pos++;
		}
		curpos = pos;
	}

	private int getCurPos()
	{
		return curpos;
	}

	private void setCurPos(int pos)
	{
		curpos = pos;
	}

	private boolean isEOS()
	{
		if(curpos >= msglength)
			return true;
		if(message.charAt(curpos) == segsep[segsep.length - 1])
			return true;
		else
			return false;
	}

	private boolean isEOF()
	{
		if(curpos >= msglength)
			return true;
		else
			return false;
	}

	/**
	 * Consumes one field with its trailing field separator; earlier terminator characters are
	 * skipped, the last one is left unread for isEOS, and characters found in specchars are
	 * escaped, e.g. a<b becomes a&lt;b.
	 */
	private String getNextElement()
	{
		buf.delete(0, buf.length());
		while(curpos < msglength)
		{
			char ch = message.charAt(curpos);
			curpos++;
			if(isSegCharacter(segsep, ch) && ch != segsep[segsep.length - 1])
			{
				continue;
			}
			else if(fldsep == ch)
			{
				break;
			}
			else if(ch == segsep[segsep.length - 1])
			{
				curpos--;
				break;
			}
			else
			{
				Object charobj = specchars.get(Character.toString(ch));
				if(charobj != null)
				{
					buf.append(charobj.toString());
				}
				else
				{
					buf.append(ch);
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Same scan as getNextElement but it neither moves curpos nor escapes, and it also stops at a
	 * component separator.
	 */
	private String get1stElement()
	{
		buf.delete(0, buf.length());
		int pos = curpos;
		while(pos < msglength)
		{
			char ch = message.charAt(pos);
			pos++;
			if(isSegCharacter(segsep, ch) && ch != segsep[segsep.length - 1])
			{
				continue;
			}
			else if(fldsep == ch)
			{
				break;
			}
			else if(ch == segsep[segsep.length - 1])
			{
				break;
			}
			else if(ch == compsep)
			{
				break;
			}
			else
			{
				buf.append(ch);
			}
		}
		return buf.toString();
	}

	private boolean isSegCharacter(char[] segsep, char ch)
	{
		for (int i = 0; i < segsep.length; i++)
		{
			if(ch == segsep[i])
				return true;
		}
		return false;
	}

	/**
	 * Code 1 in datemap converts a date; any other listed code converts a date and time.
	 */
	private String typeConvert(String key, String val)
	{
		Object rt = datemap.get(key);
		if(rt == null)
		{
			return val;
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
	 * Turns CCYYMMDD into CCYY-MM-DD and appends a time read by peeking at the next component,
	 * which is there only while populateComp still holds the rest of the composite; hhmmss,f
	 * becomes hh:mm:ss.f, placed directly after the date.
	 */
	private String convertUtcDate(String val)
	{
		if(val.length() != 8)
			return val;

		temp.delete(0, temp.length());
		temp.append("" + val.charAt(0) + val.charAt(1) + val.charAt(2) + val.charAt(3));
		temp.append("-" + val.charAt(4) + val.charAt(5));
		temp.append("-" + val.charAt(6) + val.charAt(7));

		String tm = peekComponent();
		if(tm.length() < 6)
			return temp.toString();

		temp.append("" + tm.charAt(0) + tm.charAt(1));
		temp.append(":" + tm.charAt(2) + tm.charAt(3));
		temp.append(":" + tm.charAt(4) + tm.charAt(5));

		if(tm.length() < 8)
			return temp.toString();

		temp.append("." + tm.charAt(7) + "");

		return temp.toString();
	}

	private String convertDate(String val)
	{
		if(val.length() != 8)
			return val;

		temp.delete(0, temp.length());
		temp.append("" + val.charAt(0) + val.charAt(1) + val.charAt(2) + val.charAt(3));
		temp.append("-" + val.charAt(4) + val.charAt(5));
		temp.append("-" + val.charAt(6) + val.charAt(7));

		return temp.toString();
	}

}
