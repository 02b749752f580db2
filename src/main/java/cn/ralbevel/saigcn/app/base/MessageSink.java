package cn.ralbevel.saigcn.app.base;

public interface MessageSink<T> {

    void sendMessage(int requestCode, Object... data);

}
