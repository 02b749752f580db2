/*
 * Holds an error code and message that each auction response bean here inherits; errno starts at
 * -1 until set.
 */
package cn.ralbevel.saigcn.bean;

public class BaseBean {
    protected int errno=-1;//错误代码
    protected String errmsg;//错误信息

    public String getErrmsg() {
        return errmsg;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }
}
