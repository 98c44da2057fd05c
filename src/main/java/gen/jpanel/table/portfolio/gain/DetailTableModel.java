package gen.jpanel.table.portfolio.gain;

import javax.swing.table.AbstractTableModel;

/**
 * Tableau des libellés de l'onglet Gain : une colonne donnant le nom de chaque ligne du tableau
 * des valeurs, précédé d'une ligne vide qui fait face à l'en-tête de ce tableau (la ligne r d'ici
 * correspond à la ligne r - 1 du tableau des valeurs).
 */
public class DetailTableModel extends AbstractTableModel {

    private static final String[] ROW_NAMES = { "", "Gain", "%Gain", "%20Gain", "GainTrade", "SuivGain", "GainMax", "%GainMax" };

    @Override
    public int getRowCount() {
        return ROW_NAMES.length;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public String getColumnName(int column) {
        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return ROW_NAMES[row];
    }
}
