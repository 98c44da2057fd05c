package gen.report;

/**
 * The tick size of a rate symbol, cached in IhmCotation.cache under the key "<symbol> (19)" from
 * the decimals listed in the rates file (1 decimal gives 0.1, 4 decimals 0.0001).
 */
public class IhmCache {
    public double value;
}
