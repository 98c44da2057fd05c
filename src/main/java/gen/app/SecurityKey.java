package gen.app;

import java.util.Date;

/**
 * One selected trade line of a merged strategy file: its date, its direction ("Achat", "Vente" or
 * ""), the number of the strategy file it came from (1 to 3) and the raw line, tagged with "S1",
 * "S2" or "S3".
 */
public class SecurityKey {
    public Date date;
    public String direction;
    public int strategyNumber;
    public String line;

    public SecurityKey(Date date, String direction, int strategyNumber, String line) {
        this.date = date;
        this.direction = direction;
        this.strategyNumber = strategyNumber;
        this.line = line;
    }
}
