/*
 * Holds a name and a value with field-wise equality, where either field may be null.
 */
package com.altevio.di.artifacts.shared;

/**
 * A name and its value, such as a macro definition.
 */
public class NameValuePair
{

    private String name;
    private String value;

    public NameValuePair()
    {
    }

    public NameValuePair(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public int hashCode()
    {
        // Combines the two fields with the 7 and 47 multipliers, counting null as 0, so pairs that
        // are equal hash alike.
        int hash = 7;
        hash = 47 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 47 * hash + (this.value != null ? this.value.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Comparing classes rather than using instanceof means a subclass instance is never equal
        // to a plain pair.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final NameValuePair other = (NameValuePair) obj;
        // Two null names match, but a null and a non-null name do not.
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        return (this.value == null) ? (other.value == null) : this.value.equals(other.value);
    }
}
