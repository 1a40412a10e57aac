/*
 * Builds a node table and checks that MetricHelper.getTableIdDefinitions maps data table model
 * numbers to their ids.
 */
package kd.scmc.scmdi.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import host.HostDb;
import host.Runner;

/** J4: number to id of every data table model under the modeler's "modelset" folders. */
class MetricHelperTest {

    @Test
    void mapsTheModelsUnderModelSetFoldersByNumber() {
        Runner.boot();
        HostDb.execute("create table host_qing_node (id varchar(50), parentid varchar(50), number varchar(50),"
            + " name varchar(50), type varchar(50), seq int)");
        // ito sits in a folder under the modelset, itogroup sits directly under it, and draft sits
        // under a root folder that is not a modelset, so only the first two are expected.
        HostDb.execute("insert into host_qing_node values ('s1', null, 'scm', 'SCM', 'modelset', 1),"
            + " ('f1', 's1', 'inv', 'Inventory', 'folder', 1), ('m1', 'f1', 'ito', 'Turnover', 'data_table_model', 1),"
            + " ('m2', 's1', 'itogroup', 'Turnover by group', 'data_table_model', 2),"
            + " ('s2', null, 'drafts', 'Drafts', 'folder', 2), ('m3', 's2', 'draft', 'Draft', 'data_table_model', 1)");

        assertEquals(Map.of("ito", "m1", "itogroup", "m2"), MetricHelper.getTableIdDefinitions());
    }
}
