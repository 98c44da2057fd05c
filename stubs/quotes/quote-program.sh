#!/bin/bash
# Stand-in for the quote program, a host this machine lacks: the program the code launches as
# <install>\Programme\<exe> from its Programme folder (JIhmBar.execute), whose export the quote sync waits for
# (CotationUpdater.waitForFiles). The test helper gen.back.QuoteData lays its install folder out and puts this
# file in place of the exe. Its quote database is Data/cotations.cto (240,077-byte blocks, one per security)
# with its index Data/cotations.ind; its ini (the one ini of Programme/) holds Last=yyyyMMddHHmm, the time of its
# last quotes, and Export=<folder>, the folder the backtest program takes the export from (its data\cot\tmp).
# Launched, it brings its quotes up to date (a few seconds), then exports them there as
# cotations_au_<dd_MM_yyyy_HH_mm of Last>.PART (the blocks) and .IBTX (the index), and ends. Without that
# database (the 2010 layout: Data/index<m>.dat, cotation<m>.dat, read in place) it exports nothing.
cd "$(dirname "$0")" || exit 1
setting() { sed -n "s/^$1=//p" ./*.ini 2>/dev/null | tr -d '\r'; }
last=$(setting Last)
export=$(setting Export)
sleep 8
if [ ${#last} -lt 12 ] || [ ! -d "$export" ] || [ ! -f ../Data/cotations.cto ]; then
    exit 0
fi
name=$export/cotations_au_${last:6:2}_${last:4:2}_${last:0:4}_${last:8:2}_${last:10:2}
cp ../Data/cotations.cto "$name.PART"
cp ../Data/cotations.ind "$name.IBTX"
