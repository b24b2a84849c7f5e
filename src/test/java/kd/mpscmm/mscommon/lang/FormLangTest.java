/*
 * Checks that FormLang puts the field name into its prompts and shows the row index counted from
 * one.
 */
package kd.mpscmm.mscommon.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FormLangTest {

    @Test
    void fieldFillsMessageAndRowIsShownFromOne() {
        assertEquals("请录入“仓库”。", FormLang.plsInsertField("仓库"));
        assertEquals("请选择第1行的“物料”。", FormLang.PlsSelectIndex("物料", 0));
    }
}
