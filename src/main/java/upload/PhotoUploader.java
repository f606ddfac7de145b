package upload;

public class PhotoUploader {
}
