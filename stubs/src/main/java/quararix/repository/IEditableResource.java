package quararix.repository;

import java.io.Serializable;

/** Stand-in for the platform's resource that the catalog tree stores as a node. */
public interface IEditableResource extends Serializable {
    String getId();

    String getName();

    String getAlias();

    String getDesc();
}
