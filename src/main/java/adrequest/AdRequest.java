package adrequest;

public class AdRequest {
}
