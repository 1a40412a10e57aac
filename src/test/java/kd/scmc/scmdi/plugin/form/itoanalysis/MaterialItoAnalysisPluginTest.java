package kd.scmc.scmdi.plugin.form.itoanalysis;

import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.column;
import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.label;
import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.series;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.FormView;

/** J12: the material analysis. */
class MaterialItoAnalysisPluginTest {

    /**
     * Opened on the washer within two groups: its card, its stock by age and its row in the dull grid
     * (it only came in lately); with the bolt picked too the pie counts both, and the bolt, which went
     * out as well, stays out of the dull grid.
     */
    @Test
    void showsOneMaterialAndSeveral() {
        Map<String, Object> params = ItoForms.filter(600001L, 600003L);
        params.put("material", List.of(300003L));
        FormView view = ItoForms.boot().open("scmdi_ito_material", params);
        assertEquals("1.2000", label(view, "itocurrentvalue"));
        assertEquals(List.of("0-6天=1", "7-13天=0", "14-20天=0", "21天及以上=0"), series(view, "piechartap", ""));
        assertEquals(List.of("Washer"), column(view, "entryentity", "materialnum"));
        assertEquals(List.of("1.2"), column(view, "entryentity", "turnrate"));
        view.set("material", new Object[] {300001L, 300003L}, -1);
        assertEquals(List.of("0-6天=1", "7-13天=0", "14-20天=0", "21天及以上=1"), series(view, "piechartap", ""));
        assertEquals(List.of("Washer"), column(view, "entryentity", "materialnum"));
    }
}
