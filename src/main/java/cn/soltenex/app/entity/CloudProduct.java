package cn.soltenex.app.entity;

/**
 * A cloud PC product shown in the product row of the cloud page.
 */
public class CloudProduct {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CloudProduct{" +
                "name='" + name + '\'' +
                '}';
    }
}
