package gen.back.model;

import java.awt.Color;

/**
 * Texte formaté d'une cellule du fichier d'analyse et sa couleur d'affichage.
 */
public class BacktestResults {

    public String text;
    public Color color;

    public BacktestResults(String text, Color color) {
        this.text = text;
        this.color = color;
    }
}
