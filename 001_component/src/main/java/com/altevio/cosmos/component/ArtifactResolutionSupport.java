package com.altevio.cosmos.component;

/**
 * <code>ArtifactResolutionSupport</code> defines a common resolution functionality across
 * component elements.
 */
public interface ArtifactResolutionSupport {

  /**
   * Retrieves the artifact referenced by <code>src</code> from the component's artifact repository.
   * If the artifact was not previously retrieved, a copy is saved in the artifact repository for future quick retrieval.
   * The artifact repository directory is dependent on the application's run type:
   * <li>Engine is 'etc/repository'</li>
   * <li>Flowrunner is 'artifactrepository'</li>
   * <li>Explorer is 'artifactrepository'</li>
   *
   * @param src  The location of the artifact from which the underlying artifact can be determined.
   * @param type The artifact type such as "jars" or "resources".  Can be <code>null</code>.
   *
   * @return The artifact's filepath
   */
  public String retrieveArtifact(String src, String type);
}
