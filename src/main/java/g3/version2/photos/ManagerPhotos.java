package g3.version2.photos;

/** Holds the editor's photo controller (read both as a property and through the getter). */
public class ManagerPhotos {
    public ControllerPhotos controllerPhotos;

    public ManagerPhotos(ControllerPhotos controllerPhotos) {
        this.controllerPhotos = controllerPhotos;
    }

    public ControllerPhotos getControllerPhotos() {
        return controllerPhotos;
    }
}
