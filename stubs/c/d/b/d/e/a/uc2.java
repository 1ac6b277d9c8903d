package c.d.b.d.e.a;

import android.os.RemoteException;

/**
 * Stand-in for the ads SDK (can't run here): the settings of a native ad loader being built; z1()
 * hands them to c.d.b.d.a.c_2. RemoteException is declared as the SDK's remote calls do; the
 * stand-in never throws it.
 */
public class uc2 {

    public final String adUnitId;

    public w3 listener;

    public uc2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(w3 listener) throws RemoteException {
        this.listener = listener;
    }

    public uc2 z1() throws RemoteException {
        return this;
    }
}
