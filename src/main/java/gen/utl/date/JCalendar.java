package gen.utl.date;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Calendrier de choix d'une date, partagé par les fenêtres de paramètres. Il est modal :
 * setVisible(true) ne rend la main qu'à la fermeture. Le mois et l'année se choisissent en haut, le
 * jour d'un clic dans la grille, qui valide le choix et ferme le calendrier. "Annuler" ou la case
 * de fermeture le referment sans choix. L'appelant lit ensuite isValidated() puis
 * getSelectedDate().
 */
public class JCalendar extends JDialog {

    private static final String[] MONTHS = { "Janvier", "Février", "Mars", "Avril", "Mai", "Juin", "Juillet", "Août",
            "Septembre", "Octobre", "Novembre", "Décembre" };
    private static final String[] DAYS = { "Lu", "Ma", "Me", "Je", "Ve", "Sa", "Di" };

    /**
     * The chosen date, null when none is set. getCalendar hands out this object itself.
     */
    private Calendar calendar;
    /**
     * True only when the last opening ended with a click on a day.
     */
    private boolean validated;
    /**
     * The month on display.
     */
    private final Calendar shownMonth = new GregorianCalendar();
    /**
     * Set while the month and year controls are updated by code, so their listeners do not redraw.
     */
    private boolean updating;

    private final JPanel calendarPanel = new JPanel(new BorderLayout(0, 4));
    private final JComboBox<String> monthCombo = new JComboBox<>(MONTHS);
    private final JSpinner yearSpinner = new JSpinner(new SpinnerNumberModel(2000, 1900, 2100, 1));
    private final JPanel dayPanel = new JPanel(new GridLayout(7, 7, 2, 2));

    public JCalendar(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setResizable(false);

        yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "#"));
        monthCombo.addActionListener(evt -> {
            if (!updating) {
                shownMonth.set(Calendar.MONTH, monthCombo.getSelectedIndex());
                showMonth();
            }
        });
        yearSpinner.addChangeListener(evt -> {
            if (!updating) {
                shownMonth.set(Calendar.YEAR, (Integer) yearSpinner.getValue());
                showMonth();
            }
        });
        JPanel monthPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
        monthPanel.add(monthCombo);
        monthPanel.add(yearSpinner);

        JButton cancelButton = new JButton("Annuler");
        cancelButton.addActionListener(evt -> setVisible(false));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttonPanel.add(cancelButton);

        calendarPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        calendarPanel.add(monthPanel, BorderLayout.NORTH);
        calendarPanel.add(dayPanel, BorderLayout.CENTER);
        calendarPanel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(calendarPanel);

        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
        pack();
    }

    /**
     * Redraws the controls and the day grid for shownMonth. The chosen day, when it falls in that
     * month, is shown in bold red.
     */
    private void showMonth() {
        updating = true;
        monthCombo.setSelectedIndex(shownMonth.get(Calendar.MONTH));
        yearSpinner.setValue(shownMonth.get(Calendar.YEAR));
        updating = false;

        dayPanel.removeAll();
        for (String day : DAYS) {
            dayPanel.add(new JLabel(day, SwingConstants.CENTER));
        }
        final int year = shownMonth.get(Calendar.YEAR);
        final int month = shownMonth.get(Calendar.MONTH);
        Calendar first = new GregorianCalendar(year, month, 1);
        // Calendar counts Sunday as 1; the grid starts on Monday.
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < blanks; i++) {
            dayPanel.add(new JLabel());
        }
        int dayCount = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= dayCount; day++) {
            final int chosenDay = day;
            JButton dayButton = new JButton(String.valueOf(day));
            dayButton.setMargin(new Insets(1, 1, 1, 1));
            dayButton.setFocusPainted(false);
            if (calendar != null && calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month
                    && calendar.get(Calendar.DAY_OF_MONTH) == day) {
                dayButton.setFont(dayButton.getFont().deriveFont(Font.BOLD));
                dayButton.setForeground(Color.RED);
            }
            dayButton.addActionListener(evt -> {
                calendar = new GregorianCalendar(year, month, chosenDay);
                validated = true;
                setVisible(false);
            });
            dayPanel.add(dayButton);
        }
        for (int i = blanks + dayCount; i < 42; i++) {
            dayPanel.add(new JLabel());
        }
        dayPanel.revalidate();
        dayPanel.repaint();
    }

    /**
     * Opening resets the validation and shows the month of the chosen date, or the current month
     * when no date is set.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            validated = false;
            shownMonth.setTime(calendar != null ? calendar.getTime() : new Date());
            shownMonth.set(Calendar.DAY_OF_MONTH, 1);
            showMonth();
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public Date getSelectedDate() {
        return calendar == null ? null : calendar.getTime();
    }

    /**
     * A null date clears the choice, so the next opening starts on the current month.
     */
    public void setSelectedDate(Date date) {
        if (date == null) {
            calendar = null;
        } else {
            calendar = new GregorianCalendar();
            calendar.setTime(date);
        }
    }

    public boolean isValidated() {
        return validated;
    }

    public JPanel getCalendarPanel() {
        return calendarPanel;
    }
}
