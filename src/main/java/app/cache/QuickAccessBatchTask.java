/*
 * Inserts each quick-access bean in list order through the given DAO;
 * DatabaseHelper.saveQuickAccesses passes it to callBatchTasks.
 */
package app.cache;

import com.lorbevel.browser.beans.QuickAccessBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.concurrent.Callable;

final class QuickAccessBatchTask implements Callable<Object> {
    final List<QuickAccessBean> beans;
    final RuntimeExceptionDao<QuickAccessBean, Integer> dao;

    @Override
    public final Object call() throws Exception {
        // An empty list inserts nothing, and an exception from create ends the loop, leaving later
        // beans unwritten.
        for (int i = 0; i < this.beans.size(); ++i) {
            this.dao.create(this.beans.get(i));
        }

        return null;
    }

    QuickAccessBatchTask(List<QuickAccessBean> beans, RuntimeExceptionDao<QuickAccessBean, Integer> dao) {
        this.beans = beans;
        this.dao = dao;
    }
}
