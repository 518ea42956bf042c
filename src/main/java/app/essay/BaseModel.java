/*
 * Empty abstract class that declares no fields, constructors or methods.
 */
package app.essay;

public abstract class BaseModel {
}
