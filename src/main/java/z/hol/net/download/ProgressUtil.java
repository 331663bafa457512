package z.hol.net.download;

public class ProgressUtil {

    /**
     * Percent of a download, 0 to 100. An unknown size (0 or less) gives 0.
     */
    public static int getPercent(long total, long current) {
        if (total <= 0 || current <= 0) {
            return 0;
        }
        if (current >= total) {
            return 100;
        }
        return (int) (current * 100 / total);
    }
}
