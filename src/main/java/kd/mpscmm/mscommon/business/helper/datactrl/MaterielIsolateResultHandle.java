/*
 * Makes the three materiel control schemes apply only when the "fmaterialisolate" app parameter is
 * true for at least one requested org. It also reads an empty scheme result as no constraint
 * instead of as no access.
 */
package kd.mpscmm.mscommon.business.helper.datactrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.util.CollectionUtils;

/**
 * 物料隔离
 */
public class MaterielIsolateResultHandle implements DataCtrlSchemeResultHandle {

    @Override
    public Set<String> supportDataCtrlNum() {
        return new HashSet<>(Arrays.asList("auxinvop_mat_ctrl", "invop_mat_ctrl", "invop_auxmat_ctrl"));
    }

    /**
     * "org" may hold one Long or a collection of Longs, and a missing org means the scheme is
     * skipped. Returns true at the first org whose value is Boolean true; missing or non-Boolean
     * values are ignored.
     */
    @Override
    public boolean filter(Map<String, Object> paramMap) {
        final Object org = paramMap.get("org");
        if (org == null) {
            return false;
        }
        final List<Long> orgIds = new ArrayList<>();
        if (org instanceof Long) {
            orgIds.add((Long) org);
        }
        else {
            orgIds.addAll((Collection<? extends Long>) org);
        }
        final Map<Long, Object> params = this.getAppParams(orgIds, "fmaterialisolate");
        for (Map.Entry<Long, Object> entry : params.entrySet()) {
            final Object fmaterialisolate = entry.getValue();
            if (!(fmaterialisolate instanceof Boolean)) {
                continue;
            }
            if ((boolean) fmaterialisolate) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the default, a null or empty result stays empty instead of becoming {-1}, so the
     * helper's intersection leaves the running set unchanged rather than denying everything.
     */
    @Override
    public Set<Long> dealResult(Set<Long> dataSet) {
        if (CollectionUtils.isEmpty(dataSet)) {
            return Collections.emptySet();
        }
        return dataSet;
    }

}
