/*
 * Checks ErrorCode lookup by case-insensitive name and by numeric value, and that codes added at
 * run time join the same lookups.
 */
package com.altevio.cosmos.component.util;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

class ErrorCodeTest
{
    @Test
    void looksCodesUpByNameIgnoringCaseAndByValue()
    {
        assertSame(ErrorCode.ERR_NOTSUP, ErrorCode.getByName("err_NotSup"));
        assertSame(ErrorCode.ERR_LICENSING, ErrorCode.getByValue(46));
        // A value or name with no code gives null rather than throwing.
        assertNull(ErrorCode.getByValue(3));
        assertNull(ErrorCode.getByName("ERR_NONE_SUCH"));
    }

    @Test
    void addedCodeIsFoundAndIterated()
    {
        // The added code is then found by value, by lower-case name and by the iterator.
        ErrorCode added = ErrorCode.addErrorCode("ERR_TEST_ADDED", 9001, "added by a test");
        assertSame(added, ErrorCode.getByValue(9001));
        assertSame(added, ErrorCode.getByName("err_test_added"));
        boolean seen = false;
        for (Iterator i = ErrorCode.iterator(); i.hasNext();)
            seen |= i.next() == added;
        assertTrue(seen);
    }
}
