/*
 * Stand-in for the engine's vertex buffer manager (stubs/): nothing is drawn, so it holds nothing.
 */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
