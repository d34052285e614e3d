/*
 * Carries one chapter: the constructor fixes id and name, while the note and the verse range are
 * filled in later through setters, so they read as null and 0 until set. Serializable matters
 * because a Verse holds its Chapter, and serializing the verse into an intent extra serializes the
 * chapter with it.
 */
package br.com.sysanor.livrodosmediuns.model;

import java.io.Serializable;

/**
 * A chapter of the book (table Capitulo), with its note and the ids of its first and last verse.
 * The chapter spinner in Verses shows toString(), the chapter's name.
 */
public class Chapter implements Serializable {

    private int idChapter;
    private String desc;
    private String obs;
    /**
     * With lastVerse below, this gives the chapter's range by verse id: the third chapter has
     * firstVerse 21 and lastVerse 29.
     */
    private int firstVerse;
    private int lastVerse;

    public Chapter(int idChapter, String desc) {
        this.idChapter = idChapter;
        this.desc = desc;
    }

    public int getIdChapter() {
        return idChapter;
    }

    public String getDesc() {
        return desc;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public int getFirstVerse() {
        return firstVerse;
    }

    public void setFirstVerse(int firstVerse) {
        this.firstVerse = firstVerse;
    }

    public int getLastVerse() {
        return lastVerse;
    }

    public void setLastVerse(int lastVerse) {
        this.lastVerse = lastVerse;
    }

    @Override
    public String toString() {
        return desc;
    }
}
