package com.altevio.cosmos.util;

import java.util.Iterator;
import java.util.Vector;

/**
 * Defines the character encodings used to read and write text, by their Cosmos value.
 *
 * @see com.altevio.cosmos.component.util.URLSupport#openURL
 */
public class Encoding
{
    /**
     * Declared before the constants, because every constructor adds to this list.
     */
    private static Vector all = new Vector();
    private String name;
    private int cosmosValue;

    /**
     * ISO-8859-1, one byte a character.
     */
    public static final Encoding ENC_ISO_8859_1 = new Encoding("ISO-8859-1",1);

    /**
     * UTF-8.
     */
    public static final Encoding ENC_UTF_8 = new Encoding("UTF-8",2);


    private Encoding(String name, int cosmosValue)
    {
        this.name = name;
        this.cosmosValue = cosmosValue;
        all.add(this);
    }

    /**
     * @return the value of the encoding known to the native layer.
     */
    public int getCosmosValue()
    {
        return cosmosValue;
    }

    /**
     * @return the name of the encoding.
     */
    public String toString()
    {
        return name;
    }

    /**
     * @return the encoding with the given Cosmos value, or null.
     */
    public static Encoding getByCosmosValue(int cosmosValue)
    {
        Iterator i = all.iterator();
        while (i.hasNext())
        {
            Encoding e = (Encoding)i.next();
            if (cosmosValue == e.getCosmosValue())
                return e;
        }
        return null;
    }
}
