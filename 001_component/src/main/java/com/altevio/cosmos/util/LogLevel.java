package com.altevio.cosmos.util;

/**
 * Defines the levels at which messages are logged and errors are reported.
 *
 * @see com.altevio.cosmos.component.Environment#logMessage
 */
public class LogLevel
{
    private String name;
    private int value;

    /**
     * Debugging detail.
     */
    public static final LogLevel LT_DEBUG = new LogLevel("LT_DEBUG",1);

    /**
     * Information.
     */
    public static final LogLevel LT_INFO = new LogLevel("LT_INFO",2);

    /**
     * Warning.
     */
    public static final LogLevel LT_WARN = new LogLevel("LT_WARN",3);

    /**
     * Error.
     */
    public static final LogLevel LT_ERROR = new LogLevel("LT_ERROR",4);

    /**
     * Severe error.
     */
    public static final LogLevel LT_SEVERE = new LogLevel("LT_SEVERE",5);


    private LogLevel(String name, int value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * @return the value of a constant.
     */
    public int getValue()
    {
        return value;
    }

    /**
     * @return the value of a constant, as passed to the native log.
     */
    public int intValue()
    {
        return value;
    }

    /**
     * @return the name of a constant.
     */
    public String toString()
    {
        return name;
    }
}
