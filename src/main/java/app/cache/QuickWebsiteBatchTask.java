/*
 * Writes each quick-website bean in list order through the given DAO, as the callable that
 * DatabaseHelper.saveQuickWebsites hands to callBatchTasks.
 */
package app.cache;

import com.lorbevel.browser.beans.QuickWebsiteBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.concurrent.Callable;

final class QuickWebsiteBatchTask implements Callable<Object> {
    final List<QuickWebsiteBean> beans;
    final RuntimeExceptionDao<QuickWebsiteBean, Integer> dao;

    @Override
    public final Object call() throws Exception {
        for (int i = 0; i < this.beans.size(); ++i) {
            // createOrUpdate replaces the row of a bean whose id already exists and inserts the
            // rest; an exception stops the remaining writes.
            this.dao.createOrUpdate(this.beans.get(i));
        }

        return null;
    }

    QuickWebsiteBatchTask(List<QuickWebsiteBean> beans, RuntimeExceptionDao<QuickWebsiteBean, Integer> dao) {
        this.beans = beans;
        this.dao = dao;
    }
}
