/*
 * Marker interface: snapshots implementing it skip MessageSnapshotFlow's thread pool.
 */
package kr.co.tellalio.filedownloader.message;

public interface IFlowDirectly {
}
