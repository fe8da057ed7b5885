/*
 * Inserts each affinity quick-access bean in list order through the given DAO;
 * DatabaseHelper.saveAffinityQuickAccesses passes it to callBatchTasks so the inserts run as one
 * batch.
 */
package app.cache;

import com.lorbevel.browser.beans.AffinityQuickAccessBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.concurrent.Callable;

final class AffinityQuickAccessBatchTask implements Callable<Object> {
    final List<AffinityQuickAccessBean> beans;
    final RuntimeExceptionDao<AffinityQuickAccessBean, Integer> dao;

    @Override
    public final Object call() throws Exception {
        // An empty list inserts nothing, and an exception from create ends the loop, leaving later
        // beans unwritten.
        for (int i = 0; i < this.beans.size(); ++i) {
            this.dao.create(this.beans.get(i));
        }

        return null;
    }

    AffinityQuickAccessBatchTask(List<AffinityQuickAccessBean> beans, RuntimeExceptionDao<AffinityQuickAccessBean, Integer> dao) {
        this.beans = beans;
        this.dao = dao;
    }
}
