package gen.app;

/**
 * One line of the portfolio composition table: a security held on the last date, with its price,
 * the quantity and amount summed over its trades, its weight in the total and the status of its
 * first trade.
 */
public class Holding {
    public String code;
    public String name;
    public double price;
    public double quantity;
    public double amount;
    public double weight;
    public String status;

    public Holding(String code, String name, double price, double quantity, double amount, double weight,
            String status) {
        this.code = code;
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.amount = amount;
        this.weight = weight;
        this.status = status;
    }
}
