package cn.ralbevel.saigcn.bean.saig;

/**
 * One stored search word (local table SgSearchHistory), newest first by time.
 */
public class SearchHistoryBean {
    private String word;
    private String time;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
