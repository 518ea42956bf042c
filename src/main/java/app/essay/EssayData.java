/*
 * Holds one essay as a serializable record of public fields, each with a plain getter and setter,
 * filled either through the all-field constructor or field by field after the no-argument one.
 * Because it implements Serializable, an instance can go into a Bundle or Intent as long as the
 * objects in entries are serializable too. Nothing validates or copies the values, and the getters
 * return the stored references.
 */
package app.essay;

import java.io.Serializable;
import java.util.List;

public class EssayData implements Serializable{
    public String identifier;
    public String owner;
    public String title;
    public String summary;
    public String body;
    public String category;
    public String language;
    public String level;
    /**
     * Raw List with no element type, so callers must cast what they take out of it.
     */
    public List entries;

    public List getEntries() {
        return entries;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLanguage() {
        return language;
    }

    public String getLevel() {
        return level;
    }

    public String getBody() {
        return body;
    }

    public String getCategory() {
        return category;
    }

    public String getOwner() {
        return owner;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Only title and summary start as empty strings here; every other field stays null until it is
     * set.
     */
    public EssayData()
    {
        this.title="";
        this.summary="";
    }
    /**
     * Assigns each argument to the field of the same name with no checks, so null arguments stay
     * null.
     */
    public EssayData(String identifier,String owner,String title,String summary,String body,String category,String language,String level,List entries)
    {
        this.identifier=identifier;
        this.owner=owner;
        this.title=title;
        this.body=body;
        this.category=category;
        this.language=language;
        this.level=level;
        this.entries=entries;
        this.summary=summary;
    }

}
