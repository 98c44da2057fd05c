package gen.app;

import java.util.Date;

/**
 * One trade of a strategy file: the security, the direction ("Haussière" or "Baissière"), the
 * entry and exit with their dates, prices and stop status, the sizing and the currency factors,
 * and the figures the backtest adds to it as it is processed (gain, rows in the Entrées and
 * Sorties sheets, result).
 */
public class TradeRecord {
    // Security and direction
    public String code;
    public String name;
    public String direction;
    public byte marketKind;
    public String market;
    public String portfolioKey;

    // Entry and exit
    public Date entryDate;
    public double entryPrice;
    public Date exitDate;
    public double exitPrice;
    public Date closeDate;
    public Date effectiveDate;
    public Date settlementDate;
    public String status;
    public String statusCode;
    public String label;
    public double quotePrice;

    // Stops, score and sizing
    public double stopRatio;
    public double targetRatio;
    public double score;
    public double performance;
    public double rate;
    public double risk;
    public double quantity;
    public double amount;
    public double exitAmount;

    // Currency factors: A and C at the entry, B and D at the exit
    public double factorA;
    public double factorB;
    public double factorC;
    public double factorD;

    // Figures added while the trade is processed
    public double gain;
    public double netGain;
    public double gainPct;
    public double fees;
    public double result;
    public double value;
    public double startRef;
    public double endRef;
    public double cashIn;
    public double cashOut;
    public double valueIn;
    public double valueOut;
    public int reference;
    public int duration;
    public int entryRow;
    public int exitRow;
    // The entry's row in the Trades journal, which its sale refers to.
    public int buyRow;

    public TradeRecord(String code, String name, String direction, Date exitDate, double exitPrice,
            Date entryDate, double entryPrice, String status, double stopRatio, double targetRatio,
            double score, double performance, double quantity, byte marketKind, double cashIn,
            double cashOut, double gain, double netGain, double amount, int entryRow, int exitRow,
            int buyRow, String portfolioKey, double factorA, double rate, double factorB, double factorC,
            double factorD, double risk, Date effectiveDate, Date settlementDate, String statusCode,
            Date closeDate) {
        this.code = code;
        this.name = name;
        this.direction = direction;
        this.exitDate = exitDate;
        this.exitPrice = exitPrice;
        this.entryDate = entryDate;
        this.entryPrice = entryPrice;
        this.status = status;
        this.stopRatio = stopRatio;
        this.targetRatio = targetRatio;
        this.score = score;
        this.performance = performance;
        this.quantity = quantity;
        this.marketKind = marketKind;
        this.cashIn = cashIn;
        this.cashOut = cashOut;
        this.gain = gain;
        this.netGain = netGain;
        this.amount = amount;
        this.entryRow = entryRow;
        this.exitRow = exitRow;
        this.buyRow = buyRow;
        this.portfolioKey = portfolioKey;
        this.factorA = factorA;
        this.rate = rate;
        this.factorB = factorB;
        this.factorC = factorC;
        this.factorD = factorD;
        this.risk = risk;
        this.effectiveDate = effectiveDate;
        this.settlementDate = settlementDate;
        this.statusCode = statusCode;
        this.closeDate = closeDate;
    }
}
