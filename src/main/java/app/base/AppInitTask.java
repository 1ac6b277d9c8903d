/*
 * Background start-up work for the application object passed in. In the main process only, it
 * builds a task chain that wires BillingManager into complete and start callbacks. It then pauses
 * one second and returns the application. onComplete receives it, marks it initialized and
 * announces the start.
 */
package app.base;

import com.phone.cleaner.core.billing.BillingManager;
import core.framework.android.common.service.CompleteCallback;
import core.framework.android.common.service.StartCallback;
import core.framework.android.common.service.Tasks;
import core.framework.android.common.task.BaseTask;
import async.Task;

import com.torvalio.some.clean.app.PhoneCleanApplication;

import org.greenrobot.eventbus.EventBus;

public class AppInitTask extends BaseTask {
    @Override
    public Object execute(Object obj) {
        final PhoneCleanApplication application = (PhoneCleanApplication) obj;
        if (application.isMainProcess()) {
            BillingManager billingManager = BillingManager.getInstance();
            Task task = new Task<>();
            Task startTask = Tasks.instance.create(false);
            startTask.addCallback(new CompleteCallback(billingManager));
            startTask.continueWith(task, new StartCallback(billingManager));
        }
        try {
            // Holds execute for one second before it returns; an interrupt is swallowed and the
            // application is still returned.
            Thread.sleep(1000);
        } catch (Exception exception) {
        }
        return application;
    }

    @Override
    public void onComplete(Object result) {
        ((PhoneCleanApplication)result).initialized = true;
        // Posted sticky, so EventBus subscribers that register later still receive it.
        EventBus.getDefault().postSticky(new AppStartedMessage());
    }
}
