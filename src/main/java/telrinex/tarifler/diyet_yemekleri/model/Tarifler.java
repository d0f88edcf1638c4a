/*
 * Plain holder for one recipe row. Every field is a String that stays null until its setter runs,
 * and each getter returns exactly what was set, with no parsing or checks.
 */
package telrinex.tarifler.diyet_yemekleri.model;

/**
 * One recipe row of the list.
 */
public class Tarifler {
    /**
     * servings, prepTime and cookTime are kept as text, so a caller that compares or adds them
     * must parse them first.
     */
    private String title, thumbnailUrl, servings, prepTime, cookTime, tarif_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getServings() {
        return servings;
    }

    public void setServings(String servings) {
        this.servings = servings;
    }

    public String getPrepTime() {
        return prepTime;
    }

    public void setPrepTime(String prepTime) {
        this.prepTime = prepTime;
    }

    public String getCookTime() {
        return cookTime;
    }

    public void setCookTime(String cookTime) {
        this.cookTime = cookTime;
    }

    public String getTarif_id() {
        return tarif_id;
    }

    public void setTarif_id(String tarif_id) {
        this.tarif_id = tarif_id;
    }
}
