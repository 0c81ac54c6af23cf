package app.common.module.callback;

public interface ActivityCallback2 {

    void setUnit(int unit);
}
