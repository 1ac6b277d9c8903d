/*
 * Plain event value holding a code, a payload and two numeric arguments, and the base of
 * AppStartedMessage. Two messages are equal only if they have the same runtime class and equal
 * fields, with obj compared by equals or both null. hashCode uses the same fields plus the class,
 * so equal messages hash alike. clone is shallow: both copies share the same obj.
 */
package app.base;

public class Message implements Cloneable {
    public int what;
    public Object obj;
    public int arg1;
    public long arg2;

    @Override
    public Object clone() throws CloneNotSupportedException {
        Message message = (Message) super.clone();
        message.what = what;
        message.obj = obj;
        message.arg1 = arg1;
        message.arg2 = arg2;
        return message;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() == obj.getClass()) {
            final Message other = (Message) obj;
            return other.what == this.what && other.arg1 == this.arg1 && other.arg2 == this.arg2 && (this.obj != null && other.obj != null && this.obj.equals(other.obj) || this.obj == null && other.obj == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getClass(), what, obj, arg1, arg2);
    }

    @Override
    public String toString() {
        // Example output for a fresh AppStartedMessage:
        // "AppStartedMessage,what=0,obj=null,arg1=0,arg2=0".
        return String.format("%s,what=%d,obj=%s,arg1=%d,arg2=%d", getClass().getSimpleName(), what, obj != null ? obj.toString() : "null", arg1, arg2);
    }
}
