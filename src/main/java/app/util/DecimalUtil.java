package app.util;

import java.math.BigDecimal;

public final class DecimalUtil {

    /**
     * 四捨五入到小數點後兩位
     *
     * @param value    需四捨五入的值
     *
     * @return BigDecimal
     */
    public static BigDecimal roundMoney(double value) {
        // Going through the shortest decimal string keeps 2.675 as 2.675, which rounds to 2.68,
        // rather than the binary value just below it.
        String numStr = Double.toString(value);
        BigDecimal bigDecimal = new BigDecimal(numStr);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP); //四捨五入
    }
}
