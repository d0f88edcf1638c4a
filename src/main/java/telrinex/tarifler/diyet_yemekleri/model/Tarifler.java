package telrinex.tarifler.diyet_yemekleri.model;

/**
 * One recipe row of the list. Rating holds the serving count, genre the preparation time and
 * year the cooking time.
 */
public class Tarifler {
    private String title, thumbnailUrl, rating, genre, year, tarif_id;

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

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTarif_id() {
        return tarif_id;
    }

    public void setTarif_id(String tarif_id) {
        this.tarif_id = tarif_id;
    }
}
