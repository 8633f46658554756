/*
 * Checks two validation rules of RegexUtils under Robolectric with a plain Application.
 */
package com.misarel.hei.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationTest {

    @Test
    public void idCardAndMobileRules() {
        // The two id numbers differ only in their last character, so the rule checks that
        // character and not just the pattern.
        assertTrue(RegexUtils.checkIdCard("11010519491231002X"));
        assertFalse(RegexUtils.checkIdCard("110105194912310021"));
        // The numbers differ only in the second digit: 3 is accepted, 2 is refused.
        assertTrue(RegexUtils.isMobile("13800000000"));
        assertFalse(RegexUtils.isMobile("12800000000"));
    }
}
