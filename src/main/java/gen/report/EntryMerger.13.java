package gen.report;

import gen.app.SecurityKey;
import java.util.ArrayList;
import java.util.Collections;
import jxl.write.WriteException;

/**
 * Merges the exit files of strategies S1, S2 and S3 into fichierFusion. State is kept in static
 * fields and in AppState, so a run depends on what the previous run left there.
 */
public class EntryMerger {
	private static int indLig = 0;

  private static String dateExecC = "";

  private static String data = "";

  private static Object objClone = null;
  private static String chaine1 = "";
  private static int nbS = 0;
  private static int nbTrades = 0;
  private static String dateAchat = "";
  private static boolean dansIntervalle = false;
  private static int compteur = 0;


	/**
	 * Fusion des fichiers de sortie des strategies 1, 2 et 3 en un seul fichier
	 */
	private static void mergeSorties() throws WriteException {
		ArrayList IF = new ArrayList();
		String ordre = "";
		java.util.Date DS = null;
		int k = 0;
    nbTrades = 0;
    gen.app.AppState.nbLignes = 0;
		int trouve = 0;
		int Cpt = 0;
		int iF = 0;
		int nbAvantS2 = 0;
		int nbAvantS3 = 0;
		java.util.Date dateT1C = null;
		String dateEn2 = "";
		String dateAchC = "";
		String strategie = "";
		String ligneTrade = "";
		String strat = "";
		String sK = "";
		String str1 = "";

		// Headers, footers and premiereDateVente are cleared so each merge reads them afresh. The
		// null checks below rely on this.
		gen.app.AppState.enteteSorties = null;
		gen.app.AppState.finS1 = null;
		gen.app.AppState.finS2 = null;
		gen.app.AppState.finS3 = null;
		gen.app.AppState.premiereDateVente = null;
		gen.app.AppState.tailleEntete = 0;

			if (!gen.back.BackCall.progressMonitor.beginStep("Sorties S1 " )) {
				return;
			}
			gen.back.BackCall.progressMonitor.log("Sorties S1...");
			ProgressMonitor.setProgress(0 , 1);

		
		
			//***********************
			//Strategie de sortie n°1
			//***********************
			if (gen.back.BackCall.fichierSortieS1.compareTo("") != 0) {

        // Every failure path closes the open file, then reports its own error code from 62 to 75
        // and returns.
        if (!IhmFile.openForRead(gen.back.BackCall.fichierSortieS1)) {
          IhmFile.closeRead();
          gen.app.AppState.erreur(62, "Erreur fusionSorties" , true);
					return;
				}
        if (IhmFile.getFormat() > 0) {
					// The header and its length come from the first formatted file only. Later
					// files never replace them.
					if (gen.app.AppState.enteteSorties==null) {
            gen.app.AppState.enteteSorties = IhmFile.readSection(true);
            gen.app.AppState.tailleEntete = IhmFile.getHeaderLength();
						if (gen.app.AppState.enteteSorties ==null) {
              IhmFile.closeRead();
              gen.app.AppState.erreur(63, "Erreur fusionSorties" , true);
							return;
						}
					}
        }

        // k is the progress total: the file's format value when positive, otherwise
        // nbLignesParDefaut.
        k = (IhmFile.getFormat() > 0 ? IhmFile.getFormat():gen.app.AppState.nbLignesParDefaut);

        str1 = IhmFile.readLine();

				while (str1 != null) {
					// The version header is taken only while no trade of this file has been added
					// yet. The substring cannot throw because the length exceeds 58. A later
					// file's header replaces strat, and only the last one found is written.
					if ((gen.app.AppState.nbLignes == 0) && (str1.length() > 58) && (str1.substring(0, 19).compareTo("Fichier strategie v") == 0)) {
						strat = str1;
            gen.app.AppState.nbLignes = gen.app.AppState.nbLignes + 1;
					} else {

					dateExecC = str1;
					iF = 0;

					// Consumes the first four tokens, leaving the date field at the start of str1.
					// The token at index 2 gives the order: "1" is Achat, "2" is Vente, and
					// anything else gives an empty order.
					while (iF <= 3) {
            gen.app.AppState.champ = DateUtils.nextToken(str1);
            str1 = str1.substring(gen.app.AppState.champ.length()).trim();

						if (iF == 2) {
              if (gen.app.AppState.champ.compareTo("1") == 0) {
								ordre = "Achat";
							}
							else {
                if (gen.app.AppState.champ.compareTo("2") == 0) {
									ordre = "Vente";
								} else {
									ordre = "";
								}
							}
						}
						iF++;
					}
          gen.app.AppState.champ = DateUtils.head(str1, 12);
          if ((DS = parseDate(gen.app.AppState.champ))!= null)
            sK= DateUtils.format(DS);

          // A date is kept only if its 12 characters parse and format back to the same text. Any
          // other layout, or a "-" placeholder, drops the trade and counts it in
          // nbTradesSupprimes. The DS == null test comes before the text comparison, so a stale sK
          // from an earlier line is never compared.
          if ((gen.app.AppState.champ.equals("-")) || (DS == null)
              || (gen.app.AppState.champ.compareTo(sK)!=
							0)) {
            gen.back.BackCall.progressMonitor.log("Suppression de trade dans la stratégie de sortie S1 pour format de date incorrect : " + gen.app.AppState.champ);
              if (!gen.app.AppState.sansRapport) {
                // ligneRapport is post-incremented, so ligneRapport - 1 addresses the cell just
                // added so it can take the alert format.
                gen.app.AppState.labelRapport = new jxl.write.Label(0,gen.app.AppState.ligneRapport++,
                 "Suppression de trade dans la stratégie de sortie S1 pour format de date incorrect : " + gen.app.AppState.champ);
                gen.app.AppState.outputSheet.addCell(gen.app.AppState.labelRapport);
								gen.app.AppState.celluleRapport = gen.app.AppState.outputSheet.getWritableCell(0, gen.app.AppState.ligneRapport - 1);
								gen.app.AppState.celluleRapport.setCellFormat(gen.app.AppState.formatAlerte);
							}

              gen.app.AppState.nbTradesSupprimes++;
					}
					else {
            // Cpt counts valid-date lines across all files. Math.min holds the bar at most at k of
            // k + 1.
            ProgressMonitor.setProgress(Math.min(Cpt++, k) , k + 1);
            // Once a date is after maxSortie, reading of this file stops, unless its text equals
            // maxSortieTexte. The footer below is still read.
            if ((gen.app.AppState.maxSortie !=
                 null) && (DS.after(gen.app.AppState.maxSortie))) {
              if (sK.compareTo(gen.app.
                               AppState.maxSortieTexte) != 0)
                break;
            }

            gen.app.SecurityKey aS = (new SecurityKey(DS, ordre, 1, dateExecC + "\t" + "S1"));

            // A trade that containsSameTradeWithRank reports as present is not added again.
            // nbLignes counts only added trades. The last argument is the whole original line plus
            // a tab and the strategy tag.
            if (!gen.back.BacktestExporter.containsSameTradeWithRank(IF, aS)) {
							IF.add(aS);
              gen.app.AppState.nbLignes = gen.app.AppState.nbLignes + 1;
              // Cancellation is checked after every added trade.
              if (gen.app.AppState.estAnnule() ) {
								return;
							}
						}
					}
					}
          str1 = IhmFile.readLine();
				}
        if (IhmFile.getFormat() > 0) {
					// Each file's footer is kept on its own, and all three are written after the
					// trades.
					if (gen.app.AppState.finS1==null) {
            gen.app.AppState.finS1 = IhmFile.readSection(false);
						if (gen.app.AppState.finS1 ==null) {
              IhmFile.closeRead();
              gen.app.AppState.erreur(64, "Erreur fusionSorties" , true);
							return;
						}
					}
        }
        IhmFile.closeRead();
			}

			dateExecC = "";
			sK = "";

	  // nbLignes restarts at the merged count so the S2 header test sees this file as not yet
	  // started.
	  nbAvantS2 = IF.size();
	  gen.app.AppState.nbLignes = nbAvantS2;

	     if (!gen.back.BackCall.progressMonitor.beginStep("Sorties S2 " )) {
	      return;
	    }
	    gen.back.BackCall.progressMonitor.log("Sorties S2...");
	    ProgressMonitor.setProgress(0 , 1);


		//***********************
    //Strategie de sortie n°2
		//***********************
		if (gen.back.BackCall.fichierSortieS2.compareTo("") != 0) {
      if (!IhmFile.openForRead(gen.back.BackCall.fichierSortieS2)) {
        IhmFile.closeRead();
        gen.app.AppState.erreur(65, "Erreur fusionSorties" , true);
				return;
			}
      if (IhmFile.getFormat() > 0) {
				if (gen.app.AppState.enteteSorties ==
            null) {
          gen.app.AppState.enteteSorties = IhmFile.readSection(true);
          gen.app.AppState.tailleEntete = IhmFile.getHeaderLength();
					if (gen.app.AppState.enteteSorties == null) {
            IhmFile.closeRead();
            gen.app.AppState.erreur(66, "Erreur fusionSorties" , true);
						return;
					}
				}
      }
      k = (IhmFile.getFormat() > 0 ? IhmFile.getFormat():gen.app.AppState.nbLignesParDefaut);
      str1 =IhmFile.readLine();

			while (str1 != null) {
        // Same header rule as S1: nbLignes equals nbAvantS2 only before this file adds a trade or
        // a header line.
        if ((gen.app.AppState.nbLignes == nbAvantS2) && (str1.length() > 58) && (str1.substring(0, 19).compareTo("Fichier strategie v") == 0 )) {
          gen.app.AppState.nbLignes ++;
					strat = str1;
				} else {

				dateExecC = str1;
				iF = 0;

				while (iF <= 3) {
		          gen.app.AppState.champ = DateUtils.nextToken(str1);
		          str1 = str1.substring(gen.app.AppState.champ.length()).trim();
							if (iF == 2) {
                if (gen.app.AppState.champ.compareTo("1") == 0) {
									ordre = "Achat";
								}
								else {
                  if (gen.app.AppState.champ.compareTo("2") == 0) {
										ordre = "Vente";
									} else {
										ordre = "";
									}
								}
							}
							iF++;
						}
		          gen.app.AppState.champ = DateUtils.head(str1, 12);

	          if ((DS =parseDate(gen.app.AppState.champ))!= null)
              sK= DateUtils.format(DS);


            if ((gen.app.AppState.champ.equals("-")) || (DS == null)
		              || (gen.app.AppState.champ.compareTo(sK) != 0)) {
	              gen.back.BackCall.progressMonitor.log("Suppression de trade dans la stratégie de sortie S2 pour format de date incorrect : " + gen.app.AppState.champ);
	              if (!gen.app.AppState.sansRapport) {
	                gen.app.AppState.labelRapport = new jxl.write.Label(0,gen.app.AppState.ligneRapport++,
	                 "Suppression de trade dans la stratégie de sortie S2 pour format de date incorrect : " + gen.app.AppState.champ);
                  gen.app.AppState.outputSheet.addCell(gen.app.AppState.labelRapport);
                                gen.app.AppState.celluleRapport = gen.app.AppState.outputSheet.getWritableCell(0, gen.app.AppState.ligneRapport - 1);
                                gen.app.AppState.celluleRapport.setCellFormat(gen.app.AppState.formatAlerte);
	              }

                gen.app.AppState.nbTradesSupprimes++;
					}
					else {
            ProgressMonitor.setProgress(Math.min(Cpt++ - nbAvantS2, k), k + 1);
            if ((gen.app.AppState.maxSortie != null) && (DS.after(gen.app.AppState.maxSortie))) {
              if (sK.compareTo(gen.app.AppState.
		                       maxSortieTexte) != 0) {
		              break;
		            }
		          }
	        gen.app.SecurityKey aS = (new SecurityKey(DS, ordre, 2, dateExecC + "\t" + "S2"));

          if (!gen.back.BacktestExporter.containsSameTradeWithRank(IF,
                  aS)) {
						IF.add(aS);
            gen.app.AppState.nbLignes = gen.app.AppState.nbLignes + 1;
              if (gen.app.AppState.estAnnule() ) {
		            return;
		          }
		         }
		       }
	        }
          str1 = IhmFile.readLine();
				}
        if (IhmFile.getFormat() > 0) {
					if (gen.app.AppState.finS2 == null)  {
            gen.app.AppState.finS2 = IhmFile.readSection(false);
						if (gen.app.AppState.finS2 ==null) {
              IhmFile.closeRead();
              gen.app.AppState.erreur(67, "Erreur fusionSorties" , true);
							return;
						}
					}
        }
        IhmFile.closeRead();
			}
			dateExecC = "";
			sK = "";
	  // Same reset for the S3 header test.
	  nbAvantS3 = IF.size();
	  gen.app.AppState.nbLignes = nbAvantS3;

	  if (!gen.back.BackCall.progressMonitor.beginStep("Sorties S3 " )) {
	      return;
	    }
	    gen.back.BackCall.progressMonitor.log("Sorties S3...");
	    ProgressMonitor.setProgress(0 , 1);





		//***********************
		//Strategie de sortie n°3
		//***********************
		if (gen.back.BackCall.fichierSortieS3.compareTo("") != 0) {

      if (!IhmFile.openForRead(gen.back.BackCall.fichierSortieS3)) {
        IhmFile.closeRead();
        gen.app.AppState.erreur(68, "Erreur fusionSorties" , true);
				return;
			}

      if (IhmFile.getFormat() > 0) {
				if (gen.app.AppState.enteteSorties==null) {
          gen.app.AppState.enteteSorties = IhmFile.readSection(true);
          gen.app.AppState.tailleEntete = IhmFile.getHeaderLength();
					if (gen.app.AppState.enteteSorties ==null) {
            IhmFile.closeRead();
            gen.app.AppState.erreur(69, "Erreur fusionSorties" , true);
						return;
					}
				}
      }
	    k = (IhmFile.getFormat() > 0 ? IhmFile.getFormat():gen.app.AppState.nbLignesParDefaut);

      str1 =IhmFile.readLine();
		
	    while (str1 != null) {
          // Same header rule as S1, measured against nbAvantS3.
          if ((gen.app.AppState.nbLignes == nbAvantS3) && (str1.
                  length() > 58) && (str1.substring(0, 19).compareTo(
                  "Fichier strategie v") == 0)) {
            gen.app.AppState.nbLignes ++;
		        strat = str1;
	        } else {

			dateExecC = str1;
			iF = 0;
			while (iF <= 3) {
	      	  gen.app.AppState.champ = DateUtils.nextToken(str1);
	      	  str1 = str1.substring(gen.app.AppState.champ.length()).trim();
	      	  if (iF == 2) {
              if (gen.app.AppState.champ.compareTo("1") == 0) {
						ordre = "Achat";
					}
					else {
	      	    	if (gen.app.AppState.champ.compareTo("2") == 0) {
							ordre = "Vente";
						}else {
							ordre = "";
						}
					}
				}
				iF++;
			}
	      gen.app.AppState.champ = DateUtils.head(str1, 12);

	      if ((DS = parseDate(gen.app.AppState.champ))!= null)
          sK= DateUtils.format(DS);


		        if ((gen.app.AppState.champ.equals("-")) || (DS == null)
		     				|| (gen.app.AppState.champ.compareTo(sK) != 0)) {
	        	   gen.back.BackCall.progressMonitor.log("Suppression de trade dans la stratégie de sortie S3 pour format de date incorrect : " + gen.app.AppState.champ);
	        	   if (!gen.app.AppState.sansRapport) {
	      	        gen.app.AppState.labelRapport = new jxl.write.Label(0,gen.app.AppState.ligneRapport++,
							"Suppression de trade dans la stratégie de sortie S3 pour format de date incorrect : " + gen.app.AppState.champ);
                    				gen.app.AppState.outputSheet.addCell(gen.app.AppState.labelRapport);
                          gen.app.AppState.celluleRapport = gen.app.AppState.outputSheet.getWritableCell(0, gen.app.AppState.ligneRapport - 1);
                          gen.app.AppState.celluleRapport.setCellFormat(gen.app.AppState.formatAlerte);
	      	     }

                 gen.app.AppState.nbTradesSupprimes++;
		        }
				else {
            ProgressMonitor.setProgress(Math.min(Cpt++ - nbAvantS2 - nbAvantS3, k) , k + 1);
            if ((gen.app.AppState.maxSortie != null) && (DS.after(gen.app.AppState.maxSortie))) {
            if (sK.compareTo(gen.app.AppState.maxSortieTexte) != 0)
			        	 break;
		       }

	         gen.app.SecurityKey aS = (new SecurityKey(DS, ordre, 3, dateExecC + "\t" + "S3"));

           if (!gen.back.BacktestExporter.containsSameTradeWithRank(IF,
		                  aS)) {
	       		      IF.add(aS);
                  gen.app.AppState.nbLignes = gen.app.AppState.nbLignes + 1;
		            if (gen.app.AppState.estAnnule() ) {
		              return;
			         }
		         }
		       }
		   }
       
		       str1 = IhmFile.readLine();
			 }
       
       if (IhmFile.getFormat() > 0) {
	        if (gen.app.AppState.finS3 == null)  {
            gen.app.AppState.finS3 = IhmFile.readSection(false);
	      	 if (gen.app.AppState.finS3 ==null) {
              IhmFile.closeRead();
              gen.app.AppState.erreur(70, "Erreur fusionSorties" , true);
	      	   return;
	      	  }
	       }
       }
	     IhmFile.closeRead();
       
	 } else {
      // With no S3 file, progress completes at once.
      ProgressMonitor.setProgress(1 , 1);
	}

		// The output order comes from TradeDateComparator2, not from the order of the strategies.
		Collections.sort(IF, new gen.back.TradeDateComparator2());

    if (!gen.back.BackCall.progressMonitor.beginStep("Fusion des sorties " )) {
      return;
    }
    gen.back.BackCall.progressMonitor.log("Fusion des sorties...");
    ProgressMonitor.setProgress(0, 1);

		// k now holds the number of merged trades and bounds the write loop.
		k = IF.size();
    // Write mode is 2 when getFormat() is positive, otherwise 1.
    if (!IhmFile.openForWrite(gen.back.BackCall.fichierFusion,
                    (IhmFile.getFormat() > 0 ? 2 : 1))) {
      gen.app.AppState.erreur(71, "Erreur fusionSorties" , true);
			return;
		}
    if (IhmFile.getFormat() > 0) {
			if (!
          IhmFile.writeHeader(gen.app.AppState.enteteSorties, true,
                                   gen.app.AppState.tailleEntete )) {
        IhmFile.closeWrite();
        gen.app.AppState.erreur(72, "Erreur fusionSorties" , true);
				return;
			}
    }
    // The strategy header line precedes all trades.
    IhmFile.writeLine(strat);

    gen.app.AppState.indTrade = 0;

	  while(gen.app.AppState.indTrade < k) 
	  {
		    ligneTrade = ((gen.app.SecurityKey)IF.get(gen.app.AppState.indTrade)).ligne;
	        dateAchC = DateUtils.format(((gen.app.SecurityKey)IF.get(gen.app.AppState.indTrade)).date);
		    dateT1C = ((gen.app.SecurityKey)IF.get(gen.app.AppState.indTrade)).date;
		    ordre = ((gen.app.SecurityKey)IF.get(gen.app.AppState.indTrade)).ordre;
	        dateEn2 = DateUtils.nextToken(ligneTrade);
		    strategie ="S"+((gen.app.SecurityKey)IF.get(gen.app.AppState.indTrade)).strategie;

        ProgressMonitor.setProgress(gen.app.AppState.indTrade , k + 1);

        // A trade is written only if its date is within minEntree..maxSortie and not before
        // dateLimite. A null bound is ignored. A date whose formatted text equals the bound's text
        // passes even when the Date comparison alone would reject it.
        if ((((gen.app.AppState.minEntree ==
               null) || (!dateT1C.before(gen.app.AppState.minEntree))) || (dateAchC.compareTo(gen.app.AppState.minEntreeTexte) == 0)) &&
         (((gen.app.AppState.maxSortie == null) || (!dateT1C.after(gen.app.AppState.maxSortie))) || (dateAchC.compareTo(gen.app.AppState.maxSortieTexte) == 0)) &&
         (((gen.app.AppState.dateLimite == null) || (!dateT1C.before(gen.app.AppState.dateLimite)) || (dateAchC.compareTo(gen.app.AppState.dateLimiteTexte) == 0)))
        ) {
               // Only Achat trades inside the bounds count in nbTrades, which drives the prompt at
               // the end. trouve lets only the first reference-strategy trade set one of the two
               // first dates.
               if (ordre.equals("Achat")) {
                    nbTrades++;
                    if ((!gen.app.AppState.strategieReference.isEmpty()) && (trouve == 0) &&
                            (gen.app.AppState.premiereDateAchat == null)&& (strategie.equals(gen.app.AppState.strategieReference))) {
                                gen.app.AppState.premiereDateAchat = dateT1C;
        		                trouve = 1;
        		            }
		          } else {
                  if ((!gen.app.AppState.strategieReference.isEmpty()) && (trouve == 0) &&
                          (gen.app.AppState.premiereDateVente == null)&& (strategie.equals(gen.app.AppState.strategieReference))) {
		                   	  gen.app.AppState.premiereDateVente = dateT1C;
		          	      	  trouve = 1;
		     	        }
		         }

                if ((!gen.app.AppState.strategieReference.isEmpty())) {
                    if ((gen.app.AppState.premiereDateVente == null)&& (strategie.equals(gen.app.AppState.strategieReference)))
                    {
                        gen.app.AppState.premiereDateVente = dateT1C;
    		         }

			          // For the reference strategy, every written trade's first field must equal
			          // signalReference. The first mismatch shows an error dialog and stops the
			          // merge with code 73.
			          if (!dateEn2.equals(gen.app.AppState.signalReference)) {
                    if(strategie.equals(gen.app.AppState.strategieReference)) {
				        gen.back.BacktestExporter.createMessageDialog(gen.back.BackCall.analysisGrid,
				                                    "Strat\u00e9gie de r\u00e9f\u00e9rence invalide : pr\u00e9sence du signaux de sortie diff\u00e9rents du r\u00e9f\u00e9rent."
				                                    , "Analyse des trades",
				                                    javax.swing.JOptionPane.ERROR_MESSAGE);
                        gen.app.AppState.erreur(73, "Erreur fusionSorties" , true);
				        return;
                    }
	                }

		        }

   // Ecriture de la ligne dans le fichier fusionne

   IhmFile.writeLine(ligneTrade);

   }
   // indTrade advances for every trade, whether written or filtered out.
   gen.app.AppState.indTrade++;
  }
  if (IhmFile.getFormat() > 0) {
    if (!IhmFile.writeFooters(gen.app.AppState.finS1,
                                     gen.app.AppState.finS2, gen.app.AppState.finS3)) {
      IhmFile.closeWrite();
      gen.app.AppState.erreur(74, "Erreur fusionSorties" , true);
			return;
		}
  }

  // If there are entries but no valid Achat trade, the user decides. Reply 1, the NO option,
  // closes the output and stops with code 75. Any other reply keeps the file as written.
  if ((gen.app.AppState.nbEntrees > 0) && (nbS+nbTrades==0)) {
    gen.app.AppState.reponse = gen.back.BacktestExporter.confirm(gen.back.BackCall.analysisGrid, "Absence de signaux d'achat valides avec les paramètres choisis.\n" +
                                   "Veuillez vérifier les dates renseignées dans les paramètres (minEntrée, maxSortie).\n" +
            										 "Souhaitez-vous continuer l'analyse ?","Analyse",javax.swing.JOptionPane.YES_NO_OPTION);
			if (gen.app.AppState.reponse==1) {
        IhmFile.closeWrite();
        gen.app.AppState.erreur(75, "Erreur fusionSorties" , true);
				return;
			}
	  }
     ProgressMonitor.setProgress(1 , 1);

   IhmFile.closeWrite();

	}

}
