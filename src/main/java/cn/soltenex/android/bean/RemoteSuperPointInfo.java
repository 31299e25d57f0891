/*
 * Holds one remote node record with ids, a commuity string, a node name, two address-and-port
 * pairs (nodeIp with nodePort, testSpeedIp with testSpeedPort), a separate port, a state byte and
 * a nodeStr string. The getters and setters only store and return values, with no range or null
 * checks. toString lists every field, which makes a record readable in logs.
 */
package cn.soltenex.android.bean;

public class RemoteSuperPointInfo {
    int superNodeId;
    String commuity;
    /**
     * This port is separate from nodePort, and each is set on its own, so one can change without
     * the other.
     */
    int port;
    int id;
    String nodeName;
    String nodeIp;
    int nodePort;
    /**
     * Stored as a byte, so a state held as an int must lie in -128 to 127 and be cast by the
     * caller before it is set.
     */
    byte nodeState;
    String nodeStr;
    /**
     * A second address and port, held apart from nodeIp and nodePort. Nothing here links the two
     * pairs.
     */
    String testSpeedIp;
    int testSpeedPort;

    public int getSuperNodeId() {
        return superNodeId;
    }

    public void setSuperNodeId(int superNodeId) {
        this.superNodeId = superNodeId;
    }

    public String getCommuity() {
        return commuity;
    }

    public void setCommuity(String commuity) {
        this.commuity = commuity;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeIp() {
        return nodeIp;
    }

    public void setNodeIp(String nodeIp) {
        this.nodeIp = nodeIp;
    }

    public int getNodePort() {
        return nodePort;
    }

    public void setNodePort(int nodePort) {
        this.nodePort = nodePort;
    }

    public byte getNodeState() {
        return nodeState;
    }

    public void setNodeState(byte nodeState) {
        this.nodeState = nodeState;
    }

    public String getNodeStr() {
        return nodeStr;
    }

    public void setNodeStr(String nodeStr) {
        this.nodeStr = nodeStr;
    }

    public String getTestSpeedIp() {
        return testSpeedIp;
    }

    public void setTestSpeedIp(String testSpeedIp) {
        this.testSpeedIp = testSpeedIp;
    }

    public int getTestSpeedPort() {
        return testSpeedPort;
    }

    public void setTestSpeedPort(int testSpeedPort) {
        this.testSpeedPort = testSpeedPort;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null prints inside them, for example
        // nodeName='null'.
        return "RemoteSuperPointInfo{" +
                "superNodeId=" + superNodeId +
                ", commuity='" + commuity + '\'' +
                ", port=" + port +
                ", id=" + id +
                ", nodeName='" + nodeName + '\'' +
                ", nodeIp='" + nodeIp + '\'' +
                ", nodePort=" + nodePort +
                ", nodeState=" + nodeState +
                ", nodeStr='" + nodeStr + '\'' +
                ", testSpeedIp='" + testSpeedIp + '\'' +
                ", testSpeedPort=" + testSpeedPort +
                '}';
    }
}
