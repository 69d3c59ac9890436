package data;

/** What a PayloadProvider hands out. */
public interface Payload {
}
