package kd.scmc.scmdi.common.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 起止范围值对象：编号从、编号至和选中的 id
 */
public class FromToCol {

    private String noFrom;

    private String noTo;

    private List<Object> ids = new ArrayList<>();

    public String getNoFrom() {
        return noFrom;
    }

    public void setNoFrom(String noFrom) {
        this.noFrom = noFrom;
    }

    public String getNoTo() {
        return noTo;
    }

    public void setNoTo(String noTo) {
        this.noTo = noTo;
    }

    public List<Object> getIds() {
        return ids;
    }

    public void setIds(List<Object> ids) {
        this.ids = ids;
    }

    /**
     * 构建起止过滤条件
     * <p>With ids, the condition is idProperty in ids, so its property is idProperty. Otherwise
     * it is the number range noProperty &gt;= noFrom and noProperty &lt;= noTo, each end only when
     * set. Null when there are neither ids nor bounds.</p>
     *
     * @param idProperty id 属性
     * @param noProperty 编号属性
     * @return 过滤条件，无条件时为 null
     */
    public QFilter buildFromToFs(String idProperty, String noProperty) {
        if (ids != null && !ids.isEmpty()) {
            return new QFilter(idProperty, "in", ids);
        }
        QFilter fs = null;
        if (isNotEmpty(noFrom)) {
            fs = new QFilter(noProperty, ">=", noFrom);
        }
        if (isNotEmpty(noTo)) {
            QFilter toFs = new QFilter(noProperty, "<=", noTo);
            fs = fs == null ? toFs : fs.and(toFs);
        }
        return fs;
    }

    private static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
