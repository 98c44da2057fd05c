package gen.report;

import gen.app.AppState;
import gen.app.TradeRecord;
import gen.back.BackCall;
import gen.back.BacktestExporter;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JOptionPane;
import jxl.write.Label;
import jxl.write.WritableSheet;

/**
 * Reads a strategy file line by line and turns each valid row into a TradeRecord in the given
 * list. Invalid rows are counted in skippedCount and logged to outputSheet when it exists. Per-row
 * state is kept in AppState static fields that persist between rows.
 */
public class EntryMerger 
{
	private static Object sharedObject = null;
	private static String caption = "";
	private static String messageText = "";
	private static String detailText = "";
	private static TradeRecord rt = null;	
	private static boolean fermer = false;
	private static int nbRows = 0;
	private static double pourcent = 0.0;
		
	//-----------------------------------------------------------------------------------------
	public static void convertFileSorties(String outFileName, ArrayList lst)
	{
		String ligne = "";
		String label;
		Date dToFile = null;
		double dCotEP = 0;
		double dCotSP = 0;
		double dPerf = 0;
		int irateB = 0;
		int codeStop = 0;
		int prevRowNumber = 0;
		int jFin;
		
		// The ratios are reset to 1 once per call and not per row. A row without columns 13 to 16
		// keeps the previous row's values. ratioB is never changed here, so it stays 1.
		AppState.ratioA = 1; AppState.ratioB = 1; AppState.ratioC = 1; AppState.ratioD = 1; AppState.ratioE = 1;
		
		try
		{
			AppState.rowNumber = 1;
			// Restore mode reads a fixed 12 cells per row. Otherwise the row width is columnTotal.
			if(BackCall.isRestoreNeeded())
			jFin = 12;
			else
			jFin = AppState.columnTotal;

			if(BackCall.entryMode)
			{
				// A refused step returns without aborting.
				if(!BackCall.progressMonitor.beginStep("Fichier entrées")) return;
				
				BackCall.progressMonitor.setStepText("Fichier entrées " + BackCall.stateText + "...");
				label = " d'entrée " + BackCall.stateText  + " ";
			}
			else
			{
				if(!BackCall.progressMonitor.beginStep("Fichier sorties")) return;
				
				BackCall.progressMonitor.setStepText("Fichier sorties" + BackCall.stateText + "...");
				
				if(BackCall.withStateText)
					label = " de sortie " + BackCall.stateText  + " ";
				else
					label = " de sortie ";
			}									
			BackCall.progressMonitor.setProgress(0,1);

			if(BackCall.fileMode)
			{
				if(!IhmFile.openStrategyForRead(outFileName))
				{
					IhmFile.closeAndReleaseFile();
					AppState.abortProcessing(33,"Erreur convertFileSorties",true);
					return;
				}
				// When records are expected, both blocks must be read before the lines. A null
				// from either one aborts with its own code.
				if(IhmFile.getExpectedCount() > 0)
				{
					AppState.fileBytes = IhmFile.readBlock(true);
					AppState.expectedRecordCount = IhmFile.getExpectedRecords();
					if(AppState.fileBytes == null)
					{
						IhmFile.closeAndReleaseFile();
						AppState.abortProcessing(34,"Erreur convertFileSorties",true);
						return;								
					}
					AppState.secondaryBytes = IhmFile.readBlock(false);					
					if(AppState.secondaryBytes == null)
					{
						IhmFile.closeAndReleaseFile();
						AppState.abortProcessing(35,"Erreur convertFileSorties",true);
						return;								
					}
				}
			}
			else
			{
				// An empty strategy path returns without calling abortProcessing.
				if(BackCall.strategyPath.isEmpty()) return;
				if(!IhmFile.openStrategyForRead(BackCall.strategyPath))
				{
					IhmFile.closeAndReleaseFile();
					AppState.abortProcessing(36,"Erreur convertFileSorties",true);
					return;
				}			
			}
		
			// Parcours du fichier ligne à ligne 
			AppState.rowNumber = 0;
			ligne = IhmFile.readLine();
			while(ligne != null)
			{
				// ligne is shortened cell by cell, so the untouched copy is kept for messages.
				String ligneLue = ligne;
				// This status is checked for every line and every cell, so an external stop takes
				// effect mid-row. The file is closed before returning.
				if(AppState.hasStatusKo())
				{
					IhmFile.closeAndReleaseFile();
					return;
				}				
				
				// Entete de fichier des stratégies
				if(ligne.length() > 95 && ligne.substring(0,19).compareTo("Fichier strategie v") == 0)
				{
					if(!BackCall.isRestoreNeeded())
					{
						// Contrôle que les cours de l'entête sont à jour
						String entete = ligne.substring(71, 95);
						// The header is accepted only when mode 0 reads "cloture du jour en cours"
						// or mode 1 reads "l'ouverture du lendemain". Any other entryPriceMode
						// value always fails. When quoteDateCheck is 1, the date at characters 104
						// to 113 must also equal quoteDateText.
						if((AppState.entryPriceMode != 0 || entete.compareTo("cloture du jour en cours") != 0)
							&& (AppState.entryPriceMode != 1 || entete.compareTo("l'ouverture du lendemain") != 0)
							|| AppState.quoteDateCheck == 1 && !ligne.substring(104, 114).equals(AppState.quoteDateText))
						{
							BacktestExporter.createMessageDialog(BackCall.analysisGrid,"Cours du fichier de stratégie" + label + "non à jour.\nCliquez sur Maj sorties pour mettre à jour les cours.","Lecture du fichier de stratégie de sortie",JOptionPane.ERROR_MESSAGE);
							AppState.abortProcessing(37,"Erreur convertFileSorties",true);
							IhmFile.closeAndReleaseFile();
							return;
						}
					}
					ligne = IhmFile.readLine();
					continue;
				}

				for(int i = 1; i <= jFin; i++)
				{
					if(AppState.hasStatusKo())
					{
						IhmFile.closeAndReleaseFile();
						return;
					}					
					
					// Extraire l'élément de la ligne à l'indice i
					AppState.cellText = BacktestParamFile.lastColumn(ligne);
					
					// A "-" cell, or an empty last cell, aborts the whole run rather than skipping
					// one row.
					if(AppState.cellText.equals("-") || (AppState.cellText.isEmpty() && i == jFin))
					{
						BacktestExporter.createMessageDialog(BackCall.analysisGrid,"Fichier de stratégie au format invalide : risque non renseigné.","Lecture du fichier de stratégie",JOptionPane.ERROR_MESSAGE);
						AppState.abortProcessing(38,"Erreur convertFileSorties",true);
						return;
					}										
						
					// si valeur i renseignée 
					if(AppState.cellText.compareTo("") != 0)
					{
						String cellule = AppState.cellText;
						String dateTexte;
					
						// Outside restore mode, cells 6 to 14 are only consumed, so none of the
						// branches below for those indices run in that mode. Moving this test
						// changes which cells get parsed.
						if(!BackCall.isRestoreNeeded() && i > 5 && i < 15)
						{
							ligne = ligne.substring(cellule.length()).trim();
							continue;
						}
						if((i == 1 || i == 2|| i == 13 || i == 14 || i == 15 || i == 16 || i == 17))
						{
							if(i == 13) AppState.ratioA = parseNumber(AppState.cellText);
							if(i == 14) AppState.ratioC = parseNumber(AppState.cellText);
							if(i == 15) AppState.ratioD = parseNumber(AppState.cellText);
							if(i == 16) AppState.ratioE = parseNumber(AppState.cellText);
							if(i == 2) AppState.securityName = AppState.cellText;
							if(i == 17)
							{
								// The note comes from column 5 only outside restore mode with
								// exitMode above 0. A "-" there rejects the row. Otherwise the
								// note is empty.
								if(!BackCall.isRestoreNeeded() && AppState.exitMode > 0)
								{
									AppState.cellText = BacktestParamFile.getColumn(ligne, 5);
									if(AppState.cellText.equals("-"))
									{
										BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour format de cellule incorrect");
										if(AppState.outputSheet != null)
										{
											AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie d'entrée pour format de cellule incorrect");		
											AppState.outputSheet.addCell(AppState.errorLabel);
											AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																				
											AppState.errorCell.setCellFormat(AppState.errorFormat);	
										}
										AppState.skippedCount++;
										AppState.rowNumber--;
										
										break;
									}
									AppState.note = AppState.cellText;
								}
								else
									AppState.note = "";
							}
					
							if(i == 1)
							{
								// The market byte from column 10 is appended as " (n)" unless the
								// code already contains " (", so a restored code is not suffixed
								// twice.
								AppState.securityCode = AppState.cellText.trim();
								if(!AppState.securityCode.contains(" ("))								
									AppState.securityCode += " (" + String.valueOf(BacktestParamFile.parseColumnByte(ligne,10)) + ")";
							}
							// This drops the first cellule.length() characters of ligne. The cell
							// just read must therefore be the leading one, or every following cell
							// shifts.
							ligne = ligne.substring(cellule.length()).trim();
							continue;
						}
						// si valeur i est une date 
						if(i == 4)
						{	
							if(!BackCall.isRestoreNeeded())
							{
								if(AppState.cellText.equals("-"))
								{
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour format de cellule incorrect : " + AppState.cellText);
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie d'entrée pour format de cellule incorrect :" + AppState.cellText);		
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																				
										AppState.errorCell.setCellFormat(AppState.errorFormat);	
									}
									AppState.skippedCount++;
									AppState.rowNumber--;
									
									break;
								}
								else
								{
									AppState.entryDateA = parseDate(AppState.cellText);
									dateTexte = BacktestParamFile.formatDate(AppState.entryDateA);
								
									// A date is valid only if parsing and formatting it again
									// gives exactly the same characters. Any other spelling of a
									// real date rejects the row.
									if(AppState.cellText.compareTo(dateTexte) != 0)
									{
										BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour format de date incorrect : " + AppState.cellText);
										if(AppState.outputSheet != null)
										{
											AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie d'entrée pour format de date incorrect :" + AppState.cellText  +  "sur :\n" + ligne);						
											AppState.outputSheet.addCell(AppState.errorLabel);
											AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
											AppState.errorCell.setCellFormat(AppState.errorFormat);		
										}
										AppState.skippedCount++;
										AppState.rowNumber--;
										
										break;
									}
									AppState.sortDate = AppState.entryDateA;
								}
							}
							// Outside restore mode, entryDate comes from column 13. Cell 4 then
							// supplies only entryDateA and sortDate. In restore mode, entryDate is
							// parsed from cell 4 itself.
							if(!BackCall.isRestoreNeeded())
							{
								AppState.cellText = BacktestParamFile.getColumn(ligne, 13);
								if(AppState.cellText.equals("-"))
								{
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour format de cellule incorrect : " + AppState.cellText);
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie d'entrée pour format de cellule incorrect :" + AppState.cellText);		
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																				
										AppState.errorCell.setCellFormat(AppState.errorFormat);	
									}
									AppState.skippedCount++;
									AppState.rowNumber--;
									
									break;
								}
							}
								
							AppState.entryDate = parseDate(AppState.cellText);
							dateTexte = BacktestParamFile.formatDate(AppState.entryDate);
								
							if(AppState.cellText.compareTo(dateTexte) != 0)
							{
								BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour format de date incorrect : " + AppState.cellText);
								if(AppState.outputSheet != null)
								{
									AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie d'entrée pour format de date incorrect :" + AppState.cellText);		
									AppState.outputSheet.addCell(AppState.errorLabel);
									AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																				
									AppState.errorCell.setCellFormat(AppState.errorFormat);	
								}
								AppState.skippedCount++;
								AppState.rowNumber--;
								
								break;
							}
							AppState.quoteDate = AppState.entryDate;
						}
						else
						// si valeur i est une date 
						if(i == 6)
						{	
							if(!BackCall.isRestoreNeeded())
							{
								AppState.cellText = BacktestParamFile.getColumn(ligne, 12);
								if(AppState.cellText.equals("-"))
								{
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de format de cellule incorrect.");
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " car cellule au format incorrect (vide)");			
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																				
										AppState.errorCell.setCellFormat(AppState.errorFormat);	
									}	
									AppState.skippedCount++;
									AppState.rowNumber--;
									
									break;
								}
							}
							dateTexte = BacktestParamFile.formatDate(AppState.exitDate = parseDate(AppState.cellText));								
							if(AppState.cellText.compareTo(dateTexte) != 0)
							{
								BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie d'entrée pour format de date incorrect :  " + AppState.cellText +  ")");
								if(AppState.outputSheet != null)
								{
									AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie d'entrée pour format de date incorrect :  " + AppState.cellText);		
									AppState.outputSheet.addCell(AppState.errorLabel);
									AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																				
									AppState.errorCell.setCellFormat(AppState.errorFormat);		
								}
								AppState.skippedCount++;
								AppState.rowNumber--;
								
								break;
							}
							if(!BackCall.isRestoreNeeded())
							{
								if(AppState.exitDate.before(AppState.entryDate))
								{
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " car date de sortie " + BacktestParamFile.formatDate(AppState.exitDate) + " du titre " + AppState.securityName + " antérieure à sa date d'entrée " + BacktestParamFile.formatDate(AppState.entryDate));
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " car date de sortie " + BacktestParamFile.formatDate(AppState.exitDate) + " du titre " + AppState.securityName + " antérieure à sa date d'entrée " + BacktestParamFile.formatDate(AppState.entryDate));			
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
										AppState.errorCell.setCellFormat(AppState.errorFormat);		
									}	
									AppState.skippedCount++;
									AppState.rowNumber--;
												
									break;
								}
								
								// Rows must come in non-decreasing entry-date order. A row on the
								// same formatted day as the previous one is allowed even if its
								// time is earlier. dToFile moves forward only after a row passes
								// these checks.
								if(dToFile != null && dToFile.after(AppState.entryDate) && !BackCall.isRestoreNeeded() && BacktestParamFile.formatDate(dToFile).compareTo(BacktestParamFile.formatDate(AppState.entryDate)) != 0)
								{
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de date d'entrée antérieure à celle du titre précédent");
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " pour incohérence des dates : date d'entrée " + BacktestParamFile.formatDate(AppState.entryDate) + " du titre " + AppState.securityName + " antérieure à la date d'entrée " + BacktestParamFile.formatDate(dToFile) + " du titre précédent");
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
										AppState.errorCell.setCellFormat(AppState.errorFormat);		
									}	
									AppState.skippedCount++;
									AppState.rowNumber--;
									
									break;
								}
							}
							dToFile = AppState.entryDate;
							AppState.lastDate = AppState.exitDate;
					
							// Statut du stop
							AppState.cellText = BacktestParamFile.getColumn(ligne, 14);
							if(AppState.cellText.equals("-"))
							{
								AppState.stopStatus = "";
							}
							else
							{
								try 
								{
									// A non-integer stop status rejects the row. "-" leaves the
									// status empty.
									AppState.stopStatus = operationLabel(Integer.valueOf( AppState.cellText));
								} 
								catch (NumberFormatException e2) 
								{					
									e2.printStackTrace();
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour statut de stop incorrect " + AppState.cellText + " du titre " + AppState.securityName);
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " pour statut de stop incorrect " + AppState.cellText + " du titre " + AppState.securityName);		
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																				
										AppState.errorCell.setCellFormat(AppState.errorFormat);										}	
									
									AppState.skippedCount++;
									AppState.rowNumber--;										
									break;
								}
							}
							
							// Date limite
							AppState.cellText = BacktestParamFile.getColumn(ligne, 15);
							if(AppState.cellText.equals("-"))
							{
								AppState.limitDate = null;
							}
							else
							{
								// Both "-" and an empty cell give no limit date.
								AppState.limitDate = AppState.cellText.isEmpty() ? null : parseDate(AppState.cellText);
							}	
						}
						else
							// valeurs entières : stratégie (1 ou 2), statut du stop, code marché
							if(i == 3 || i == 8 || i == 11)
							{
								int res = 0;
								try 
								{
									res = Integer.parseInt(AppState.cellText);
								} 
								catch (NumberFormatException e1) 
								{
									e1.printStackTrace();
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de cellule non entière : " + AppState.cellText);
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " car valeur non entière : " + AppState.cellText);			
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
										AppState.errorCell.setCellFormat(AppState.errorFormat);					
									}	
									AppState.skippedCount++;
									AppState.rowNumber--;
									
									break;
								}
					
								if(i == 3)
								{
									irateB = res; 
									if(irateB != 1 && irateB != 2)
									{
										BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de valeur de stratégie incorrecte : " + AppState.cellText);
										if(AppState.outputSheet != null)
										{		
											AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " car valeur de stratégie incorrecte : " + AppState.cellText);
											AppState.outputSheet.addCell(AppState.errorLabel);
											AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
											AppState.errorCell.setCellFormat(AppState.errorFormat);	
										}			
										AppState.skippedCount++;
										AppState.rowNumber--;
										
										break;
									}
									// Only 1 (Haussière) and 2 (Baissière) are accepted. irateB
									// also chooses the performance formula at cell 10.
									AppState.marketType = irateB == 1 ? "Haussière" : "Baissière";
								}
								else
									if(i == 8)
									{
										codeStop = res;
										// A stop code of 0 is treated as 2, which gives the "
										// <" label at cell 9.
										if(res == 0) codeStop = 2;
									}
									else
									{
										// The market code must lie in 0 to 30. validCount counts
										// only rows that reach this point, even if a later cell
										// rejects them.
										if(res >= 31 || res < 0)
										{
											BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de code marché non compris entre 0 et 30" + " : " + res );
											if(AppState.outputSheet != null)
											{
												AppState.errorLabel = new Label(0,AppState.errorRow++, "Suppression de trade dans la stratégie" + label + " car valeur de code marché non comprise entre 0 et 30" + " : " + AppState.cellText);				
												AppState.outputSheet.addCell(AppState.errorLabel);
												AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
												AppState.errorCell.setCellFormat(AppState.errorFormat);		
											}
											AppState.skippedCount++;
											AppState.rowNumber--;
											
											break;
										}
										AppState.marketCode = (byte) res;
										AppState.validCount++;
									
									}
							}					
							else
								// valeurs numériques : cours, ratios, performance
								{
									double cours = 0;
									try 
									{
										cours = parseNumber(AppState.cellText);
										if(BacktestParamFile.isNaN(cours)) throw new NumberFormatException();
									} 
									catch (NumberFormatException e0) 
									{		
										e0.printStackTrace();
										BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de cellule non numérique : " + AppState.cellText);
										if(AppState.outputSheet != null)
										{
											AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " car valeur non numérique : " + AppState.cellText);
											AppState.outputSheet.addCell(AppState.errorLabel);
											AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
											AppState.errorCell.setCellFormat(AppState.errorFormat);	
										}
										AppState.skippedCount++;
										AppState.rowNumber--;
										
										break;
									}
									
									if(i == 10)
									{
										// This needs cells 5 and 7 to be read earlier in the same
										// row. The cell 10 value is only checked as a number and
										// is not used. Example with entry 10 and exit 12: strategy
										// 1 gives (12-10)/10 = 0.2, and strategy 2 gives
										// (10-12)/12 ≈ -0.167.
										if(irateB == 1)
											dPerf = (dCotSP - dCotEP) / dCotEP;
										else
											dPerf = (- dCotSP + dCotEP) / dCotSP;
										
										// A performance below -100% rejects the row. The message
										// shows the line as read, before any cells were consumed.
										if(dPerf < -1)
										{
											BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de %PerfTrade inférieure à -100% : " + AppState.cellText + " sur :\n" + ligneLue);
											if(AppState.outputSheet != null)
											{
												AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " car %PerfTrade inférieure à -100% : " + AppState.cellText  + " sur :\n" + ligneLue);
												AppState.outputSheet.addCell(AppState.errorLabel);
												AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
												AppState.errorCell.setCellFormat(AppState.errorFormat);	
											}	
											AppState.skippedCount++;
											AppState.rowNumber--;
											
											break;
										}
										AppState.perfTrade = dPerf;
									
									}
									else
									{	
										if(i == 5) 
										{
											dCotEP = cours; // pour calculer %PerfTrade
					
											// Outside restore mode, a trade whose quote date is
											// after cotationDate gets its entry price from the
											// quotation map at cotationDate. The rejections below
											// skip the row.
											if(!BackCall.isRestoreNeeded() && AppState.cotationDate != null && AppState.quoteDate.after(AppState.cotationDate))
											{
												AppState.quoteMap = IhmCotation.getMap(AppState.securityCode, AppState.marketCode);
												if(AppState.quoteMap == null)
												{
													BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + "car absence de cotations sur le titre " + AppState.securityName);
													if(AppState.outputSheet != null)
													{		
														AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + "car absence de cotations sur le titre " + AppState.securityName );
														AppState.outputSheet.addCell(AppState.errorLabel);
														AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
														AppState.errorCell.setCellFormat(AppState.errorFormat);	
													}	
													AppState.skippedCount++;
													AppState.rowNumber--;
													
													break;
												}
												
												AppState.quote = null;
												AppState.quoteKey = 0;
												// The day key is milliseconds divided by 86,400,000
												// and rounded half up. For example, 2.5 days of
												// milliseconds gives key 3, so a time past midday
												// UTC maps to the next day's key.
												AppState.quoteKey = Math.round(AppState.cotationDate.getTime()/86400000f);
												AppState.quote = AppState.quoteMap.get(AppState.quoteKey);
												// When there is no quote for that day and the key is
												// not past the map's last key, step back to at most
												// two earlier keys. A cotation date beyond the last
												// key skips straight to the findLastKey fallback.
												if(AppState.quote == null && AppState.quoteKey <= AppState.quoteMap.lastKey() && AppState.quoteMap.lowerKey(AppState.quoteKey) != null)
												{
													AppState.quoteKey = AppState.quoteMap.lowerKey(AppState.quoteKey);
													AppState.quote = AppState.quoteMap.get(AppState.quoteKey);
													if(AppState.quote == null && AppState.quoteKey <= AppState.quoteMap.lastKey() && AppState.quoteMap.lowerKey(AppState.quoteKey) != null)
													{
														AppState.quoteKey = AppState.quoteMap.lowerKey(AppState.quoteKey);
														AppState.quote = AppState.quoteMap.get(AppState.quoteKey);
													}
												}
												if(AppState.quote == null)
												{
													AppState.quoteKey = IhmCotation.findLastKey(AppState.quoteMap);
													AppState.quote = AppState.quoteMap.get(AppState.quoteKey);
													if(AppState.quote == null) 
													{
														BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + "car absence de cotation sur le titre " + AppState.securityName + " au " + AppState.quoteDateText + "." );
														if(AppState.outputSheet != null)
														{		
															AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + "car absence de cotation sur le titre " + AppState.securityName + " au " + AppState.quoteDateText + "." );
															AppState.outputSheet.addCell(AppState.errorLabel);
															AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
															AppState.errorCell.setCellFormat(AppState.errorFormat);	
														}	
														AppState.skippedCount++;
														AppState.rowNumber--;
														
														break;
													}
												}
												AppState.quoteDate = AppState.cotationDate;
												// The chained assignment replaces both the parsed
												// cell and dCotEP with the quote price. The check
												// below and entryPrice then use the quote rather
												// than the file value.
												dCotEP = cours = AppState.quote.price;
											}
							
											// A zero or negative entry price rejects the row,
											// except in restore mode, where any value is kept.
											if((dCotEP <= 0  && !BackCall.isRestoreNeeded()))
											{				
												BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " car cours d'entrée négatif ou nul : " + AppState.cellText);
												if(AppState.outputSheet != null)
												{
													AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " car cours d'entrée négatif ou nul : " + AppState.cellText);
													AppState.outputSheet.addCell(AppState.errorLabel);
													AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
													AppState.errorCell.setCellFormat(AppState.errorFormat);													
												}	
												AppState.skippedCount++;
												AppState.rowNumber--;
												
												break;
											}
											// Prices are stored times 100, so 12.34 becomes
											// 1234.0. The same applies to exitPrice.
											AppState.entryPrice = dCotEP * 100;
										}
										else
											if(i == 19)
											{
												if((cours <=0  && !BackCall.isRestoreNeeded()))
												{	
													BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " car cours d'entrée négatif ou nul : " + AppState.cellText);
													if(AppState.outputSheet != null)
													{
														AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " car cours d'entrée négatif ou nul : " + AppState.cellText);
														AppState.outputSheet.addCell(AppState.errorLabel);				
														AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																				
														AppState.errorCell.setCellFormat(AppState.errorFormat);														}	
													AppState.skippedCount++;
													AppState.rowNumber--;
													
													break;
												}
									
												AppState.rateB = cours; 
											}
											else
												if(i == 7)
												{
													dCotSP = cours;
													if(cours <= 0 && !BackCall.isRestoreNeeded())
													{
														BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " car cours de sortie négatif : " + AppState.cellText);
														if(AppState.outputSheet != null)
														{
															AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " car cours de sortie négatif : " + AppState.cellText);				
															AppState.outputSheet.addCell(AppState.errorLabel);
															AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
															AppState.errorCell.setCellFormat(AppState.errorFormat);													}
														AppState.skippedCount++;
														AppState.rowNumber--;
														
														break;	
													}
													AppState.exitPrice = dCotSP *100;
												}
												else
													if(i == 9)
													{
														// The cell is a percentage, so -5 gives -0.05.
														// Values below -100% are clamped, so -150 gives -1.
														AppState.stopRatio = cours/100;
														if(AppState.stopRatio < -1) AppState.stopRatio = -1;
														
														// The labels are padded to five characters. A code
														// outside 1 to 5 rejects the row.
														if(codeStop == 1) AppState.stopLabel = "    =";
														else
														if(codeStop == 2) AppState.stopLabel = "    <";
														else
														if(codeStop == 3) AppState.stopLabel = "   <=";	
														else
														if(codeStop == 4) AppState.stopLabel = "    C";
														else
														if(codeStop == 5) AppState.stopLabel = "    S";
														else
														{
															BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " car statut de stop invalide : "+ codeStop );
															
															if(AppState.outputSheet != null)
															{
																AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " car statut de stop invalide : "+ codeStop );		
																AppState.outputSheet.addCell(AppState.errorLabel);
																AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																					
																AppState.errorCell.setCellFormat(AppState.errorFormat);		
															}	
															AppState.skippedCount++;
															AppState.rowNumber--;
															
															break;	
														}
													}
													else
														if(i == 12)
														{
															// The target is the negated percentage clamped to
															// 0..1. For example, -20 gives 0.2, 30 gives 0, and
															// -150 gives 1.
															AppState.targetRatio = -cours/100;														
															if(AppState.targetRatio <= 0) AppState.targetRatio = 0;
															if(AppState.targetRatio > 1) AppState.targetRatio = 1;
														}
													
									}
								}
						ligne = ligne.substring(cellule.length()).trim();
					}
					else
					{
						// cellule vide
						BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de cellule vide");
						if(AppState.outputSheet != null)
						{
							AppState.errorLabel = new Label(0,AppState.errorRow++,"Suppression de trade dans la stratégie" + label + " car cellule au format incorrect (vide)" );		
							AppState.outputSheet.addCell(AppState.errorLabel);
							AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.errorRow - 1);																				
							AppState.errorCell.setCellFormat(AppState.errorFormat);	
						}	
						AppState.skippedCount++;
						AppState.rowNumber--;
						
						break;
					}
				}
			
				// Every rejection path below decrements rowNumber exactly once and then breaks, so
				// this increment only rises above prevRowNumber for a row that passed every check.
				// A new rejection path must keep the single decrement, or rejected rows get added
				// or kept rows get dropped.
				if(++AppState.rowNumber > prevRowNumber)
				{
					// The progress total is maxRows+1.
					BackCall.progressMonitor.setProgress(AppState.rowNumber,AppState.maxRows+1);
		
					// lst.size() is taken before the add, so it equals the record's index in the
					// list.
					lst.add(new TradeRecord(AppState.securityCode,AppState.securityName,AppState.marketType,AppState.lastDate,AppState.exitPrice,AppState.quoteDate,AppState.entryPrice,
										 AppState.stopLabel, AppState.stopRatio,AppState.targetRatio,AppState.perfTrade,0,AppState.cycleCount,
										 AppState.marketCode,AppState.extraA,0,0,0,AppState.extraB,AppState.counterB,AppState.counterA,lst.size(),
										 AppState.note,AppState.ratioA,AppState.ratioB,AppState.ratioC,AppState.ratioD,AppState.ratioE,0, AppState.sortDate,null,AppState.stopStatus, AppState.limitDate));
				}	
				prevRowNumber = AppState.rowNumber;
				
				if(!BackCall.fileMode) 
				{
					// Only in non-file mode, trades are counted per sortDate, keyed by the exact
					// millisecond value. Two times on the same day count under separate keys.
					if(AppState.sortDate != null)
					{
						long d = AppState.sortDate.getTime();
						// Nombre de trades à la date d'entrée
						int n = AppState.sheetMapB.get(d) == null ? 1 : AppState.sheetMapB.get(d) + 1;
						AppState.sheetMapB.put(d,n);		
					}
				}	
				
				ligne = IhmFile.readLine();
				
			} // Fin parcours fichier ligne à ligne 
			
			IhmFile.closeAndReleaseFile();
			
			// An empty file is an error only when exitMode is 1. Rejected rows do not count toward
			// rowNumber.
			if(AppState.rowNumber == 0 && AppState.exitMode == 1)
			{
				BacktestExporter.createMessageDialog(BackCall.analysisGrid,"Backtest impossible. Fichier de stratégie" + label + "vide.","Lecture du fichier de stratégie",JOptionPane.ERROR_MESSAGE);
				AppState.abortProcessing(39,"Erreur convertFileSorties",true);
				return;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			BacktestExporter.createMessageDialog(BackCall.analysisGrid,"Impossible de générer le fichier d'analyse","Ecriture du fichier d'analyse",JOptionPane.ERROR_MESSAGE);
			AppState.abortProcessing(32,e.getMessage(),false);
			return;
			
		}
		
		// Outside restore mode, the kept trades go to the "Entrées" sheet. In restore mode, only
		// the totals are recorded, and totalRows counts both kept and skipped rows.
		if(!BackCall.isRestoreNeeded())
		{
			WritableSheet sheetE = AppState.outputWorkbook.getSheet("Entrées");
			convertSheet(sheetE,lst);
		}
		else
		{
			AppState.exportStatus = "OK";
			AppState.tradeTotal = lst.size();
			AppState.totalRows = AppState.tradeTotal + AppState.skippedCount;
		}
		
		BackCall.progressMonitor.setProgress(1,1);
	}
}
