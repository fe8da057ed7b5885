/*
 * Writes each country bean in list order through the given DAO, as the callable that
 * DatabaseHelper.saveCountries hands to callBatchTasks.
 */
package app.cache;

import com.lorbevel.browser.beans.CountryBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.concurrent.Callable;

final class CountryBatchTask implements Callable<Object> {
    final List<CountryBean> beans;
    final RuntimeExceptionDao<CountryBean, Integer> dao;

    @Override
    public final Object call() throws Exception {
        for (int i = 0; i < this.beans.size(); ++i) {
            // createOrUpdate replaces the row of a bean whose id already exists and inserts the
            // rest; an exception ends the loop early.
            this.dao.createOrUpdate(this.beans.get(i));
        }

        return null;
    }

    CountryBatchTask(List<CountryBean> beans, RuntimeExceptionDao<CountryBean, Integer> dao) {
        this.beans = beans;
        this.dao = dao;
    }
}
