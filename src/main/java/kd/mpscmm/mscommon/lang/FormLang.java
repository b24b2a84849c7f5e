/*
 * Builds localized prompt messages: each method loads a Chinese template by resource key from the
 * "mpscmm-mscommon-common" resource group through ResManager.loadKDString, then fills its
 * positional placeholders with String.format.
 */
package kd.mpscmm.mscommon.lang;

import kd.bos.dataentity.resource.ResManager;

public class FormLang {
    public static String plsInsertField(String fieldName) {
        //请录入“%1$s”。
        return String.format(
                ResManager.loadKDString("请录入“%1$s”。",
                        "plsInsertField",
                        "mpscmm-mscommon-common"), fieldName);
    }
    
    public static String plsConfigField(String fieldName) {
        //请配置目标业务实体的“%1$s”字段。
        return String.format(
                ResManager.loadKDString("请配置目标业务实体的“%1$s”字段。",
                        "plsConfigField",
                        "mpscmm-mscommon-common"), fieldName);
    }
    
    public static String plsSelect(String fieldName) {
        //请选择“%1$s”。
        return String.format(
                ResManager.loadKDString("请选择“%1$s”。",
                        "PlsSelect",
                        "mpscmm-mscommon-common"), fieldName);
    }
    
    /**
     * Takes a zero-based row index and adds one for display, so i = 0 reads as row 1; the row
     * number fills %1$s and the field name fills %2$s.
     */
    public static String PlsSelectIndex(String fieldName, int i) {
        //请选择第%1$s行的“%2$s”。
        return String.format(
                ResManager.loadKDString("请选择第%1$s行的“%2$s”。",
                        "PlsSelectIndex",
                        "mpscmm-mscommon-common"), i + 1, fieldName);
    }
    
    /**
     * This message has no placeholders, so the loaded text is returned without String.format.
     */
    public static String plsConfigCorrectField() {
        //目标业务实体的“分录标识”字段只能配置对应的来源单据分录标识，请配置正确的字段映射。
        return ResManager.loadKDString("目标业务实体的“分录标识”字段只能配置对应的来源单据分录标识，请配置正确的字段映射。",
                "MSCOMMON-W-681027",
                "mpscmm-mscommon-common");
    }
}
