package com.altevio.cosmos.component.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Defines possible error codes for actions <code>Component</code>s can perform.
 *
 * @see com.altevio.cosmos.component.GetMessageActions#getMessage
 * @see com.altevio.cosmos.component.ExecuteActions#execute
 */
public class ErrorCode  implements Serializable
{
    /**
     * With no readResolve, a deserialized ErrorCode is a new object that is not identical to any
     * constant and is never added to the registry.
     */
    static final long serialVersionUID = -1101677886085688873L;

    /**
     * This must be declared before the constants, because static fields initialize in textual
     * order and every constructor adds to this list. The capacity of 50 is only an initial size.
     */
    private static Vector all = new Vector(50);
    private String name;
    private int value;
    private String description;
    
    /**
     * Successful completion.
     */
    public static final ErrorCode ERR_OK = new ErrorCode("ERR_OK",0);

    /**
     * End of file.
     */
    public static final ErrorCode ERR_EOF = new ErrorCode("ERR_EOF",1);

    /**
     * Invalid name.
     */
    public static final ErrorCode ERR_BADNAME = new ErrorCode("ERR_BADNAME",2);

    /**
     * A failure occurred reading.
     */
    public static final ErrorCode ERR_READERR = new ErrorCode("ERR_READERR",4);

    /**
     * A failure occurred in allocating storage.
     */
    public static final ErrorCode ERR_NOMEM = new ErrorCode("ERR_NOMEM",5);

    /**
     * A failure occurred attempting to create a file.
     */
    public static final ErrorCode ERR_CREATERR = new ErrorCode("ERR_CREATERR",7);

    /**
     * A failure occurred writing to a file.
     */
    public static final ErrorCode ERR_WRITERR = new ErrorCode("ERR_WRITERR",8);

    /**
     * Storage allocation failed because insufficient memory/disk space is 
     * available.
     */
    public static final ErrorCode ERR_NOSPACE = new ErrorCode("ERR_NOSPACE",9);

    /**
     * Index not in valid range.
     */
    public static final ErrorCode ERR_INDEX_ERROR = new ErrorCode("ERR_INDEX_ERROR",10);

    /**
     * Record larger than indicated buffer size.
     */
    public static final ErrorCode ERR_RECTOOBIG = new ErrorCode("ERR_RECTOOBIG",11);

    /**
     * A source is not available.
     */
    public static final ErrorCode ERR_NOSOURCE = new ErrorCode("ERR_NOSOURCE",12);

    /**
     * Failure to open a file.
     */
    public static final ErrorCode ERR_OPENERR = new ErrorCode("ERR_OPENERR",19);

    /**
     * The I/O operation attempted is not allowed for the file type.
     */
    public static final ErrorCode ERR_BADFILETYPE = new ErrorCode("ERR_BADFILETYPE",20);

    /**
     * A failure occurred deleting.
     */
    public static final ErrorCode ERR_DELETERR = new ErrorCode("ERR_DELETERR",21);

    /**
     * Type not supported.
     */
    public static final ErrorCode ERR_BADTYPE = new ErrorCode("ERR_BADTYPE",25);

    /**
     * A failure occurred closing.
     */
    public static final ErrorCode ERR_CLOSERR = new ErrorCode("ERR_CLOSERR",27);

    /**
     * Invalid user ID.
     */
    public static final ErrorCode ERR_USERID = new ErrorCode("ERR_USERID",31);

    /**
     * Invalid option name.
     */
    public static final ErrorCode ERR_BADOPTIONNAME = new ErrorCode("ERR_BADOPTIONNAME",32);

    /**
     * Invalid option or character value
     */
    public static final ErrorCode ERR_BADOPTIONVALUE = new ErrorCode("ERR_BADOPTIONVALUE",33);

    /**
     * The request is invalid.
     */
    public static final ErrorCode ERR_INVALID = new ErrorCode("ERR_INVALID",34);

    /**
     * The operation is not supported.
     */
    public static final ErrorCode ERR_NOTSUP = new ErrorCode("ERR_NOTSUP",44);

    /**
     * A licensing error occurred.
     */
    public static final ErrorCode ERR_LICENSING = new ErrorCode("ERR_LICENSING",46);

    /**
     * A library could not be loaded.
     */
    public static final ErrorCode ERR_LOADLIBRARY = new ErrorCode("ERR_LOADLIBRARY",47);

    /**
     * A support library error occurred.
     */
    public static final ErrorCode ERR_SUPPDLL = new ErrorCode("ERR_SUPPDLL",48);

    /**
     * Unspecified error occurred.
     */
    public static final ErrorCode ERR_UNSPECIFIED = new ErrorCode("ERR_UNSPECIFIED",50);

    /**
     * License expired.
     */
    public static final ErrorCode ERR_LIC_EXPIRED = new ErrorCode("ERR_LIC_EXPIRED",65);
    /**
     * Time Expired.
     */
    public static final ErrorCode ERR_TIMEEXPIRED = new ErrorCode("ERR_TIMEEXPIRED",66);


    /**
     * <tt>ErrorCode</tt> constructor.
     */
    public ErrorCode(String name, int value, String description)
    {
        this.name = name;
        this.value = value;
        this.description = description;
        // Every construction registers the code and nothing is ever removed. Duplicate names or
        // values are accepted, but the lookups return the earliest one, so a later duplicate is
        // never found by getByName or getByValue.
        all.add(this);
    }

    /**
     * <tt>ErrorCode</tt> constructor.
     */
    public ErrorCode(String name, int value)
    {
        // The description stays null, and toString then shows it as "null".
        this(name,value,null);
    }

    /**
     * @return the name of a constant.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the value of a constant.
     */
    public int getValue()
    {
        return value;
    }

    /**
     * @return the long description of a constant.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @return the string representation of a constant.
     */
    public String toString()
    {
        // For example, ERR_OK prints as ErrorCode("ERR_OK","0","null").
        return "ErrorCode(\""+name+"\",\""+value+"\",\""+description+"\")";
    }

    /**
     * @return the error code with the given name (case ignored), or null.
     */
    public static ErrorCode getByName(String name)
    {
        Iterator i = all.iterator();
        while (i.hasNext())
        {
            ErrorCode d = (ErrorCode)i.next();
            // Matching ignores case, so "err_ok" finds ERR_OK. A null name throws
            // NullPointerException.
            if (name.compareToIgnoreCase(d.getName()) == 0)
                return d;
        }
        return null;
    }

    /**
     * @return the error code with the given value, or null.
     */
    public static ErrorCode getByValue(int value)
    {
        // Values are not contiguous; for example 3 and 6 are unused, so those values return null.
        Iterator i = all.iterator();
        while (i.hasNext())
        {
            ErrorCode d = (ErrorCode)i.next();
            if (value == d.getValue())
                return d;
        }
        return null;
    }

    /**
     * Adds an error code to the list of defined error codes.
     *
     * @param name              name (and string representation) of
     *                          error code.
     * @param value             value of error code.
     * @param description       description of error.
     * @return the newly created error code.
     */
    public static ErrorCode addErrorCode(String name, int value,
                                         String description)
    {
        // This is equivalent to calling the constructor, with no duplicate check, and the new code
        // stays registered for the life of the class.
        return new ErrorCode(name,value,description);
    }

    /**
     * @return an iterator that can iterate over all of the known error
     * code values.
     */
    public static Iterator iterator()
    {
        // This iterates the live list. Adding a code during iteration makes the iterator throw
        // ConcurrentModificationException.
        return all.iterator();
    }
   
}
