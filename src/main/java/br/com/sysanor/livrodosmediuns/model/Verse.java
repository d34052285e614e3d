/*
 * Carries one verse with the Chapter it belongs to. Only the favourite flag changes after
 * construction: a caller sets it here and then hands the verse to the DAO to store, as RulesTest
 * does with updateVerseFavorite. Serializable, so the daily notification can put a whole Verse,
 * chapter included, in its intent under the key verse.
 */
package br.com.sysanor.livrodosmediuns.model;

import java.io.Serializable;

/**
 * A verse (table Versos): its chapter, its number, its HTML text and its favourite flag (favotiro,
 * 1 or 0). The verse spinner in Verses shows toString(), the number, and parses it back.
 */
public class Verse implements Serializable {

    private Chapter chapter;
    private int idVerse;
    private String desc;
    private int favorite;

    public Verse(Chapter chapter, int idVerse, String desc, int favorite) {
        this.chapter = chapter;
        this.idVerse = idVerse;
        this.desc = desc;
        this.favorite = favorite;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public int getIdVerse() {
        return idVerse;
    }

    public String getDesc() {
        return desc;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    @Override
    public String toString() {
        return String.valueOf(idVerse);
    }
}
