/*
 * Checks MacroSupportImpl's expansion: nested macros, dollar escapes, unknown names, null input
 * and the bound on self-reference.
 */
package com.altevio.cosmos.component.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class MacroSupportImplTest
{
	@Test
	void expandsMacrosEscapesAndNestedValues()
	{
		MacroSupportImpl macros = new MacroSupportImpl();
		macros.addMacro("dir", "/data");
		macros.addMacro("file", "$(dir)/in.txt");
		// $(file) expands through $(dir), "$5" stays as written, and each "$$" pair becomes one
		// "$".
		assertEquals("/data/in.txt costs $5 or $$", macros.expandMacros("$(file) costs $5 or $$$$"));
		assertEquals("x$", macros.expandMacros("x$"));
		assertEquals("[]", macros.expandMacros("[$(unknown)]"));
		assertNull(macros.expandMacros(null));
	}

	@Test
	void selfReferringMacroStopsAtTheDepthBound()
	{
		MacroSupportImpl macros = new MacroSupportImpl();
		macros.addMacro("loop", "a$(loop)");
		// Each pass adds one "a": ten expansions give eleven, and the remaining reference is left
		// as written.
		assertEquals("aaaaaaaaaaa$(loop)", macros.expandMacros("a$(loop)"));
	}
}
